#!/usr/bin/env python3
"""Android build step, run by Maven in generate-sources (from the project's root).

Maven leaves AAR dependencies off the classpath and has no Android tooling, so this script:
1. unpacks every AAR listed in target/aars.txt and puts its classes into target/classes (those
   only the tests use, from target/test-aars.txt, into target/test-classes);
2. rewrites the few aapt2-only forms in library resources that Debian's aapt (v1) rejects;
3. runs aapt over the app's resources and every library's: com.renvovo.main.R, the compiled
   resources (target/app.ap_) and target/R.txt with the final ids;
4. writes each library's R class from its R.txt, with the ids from target/R.txt;
5. points Robolectric at the manifest and the compiled resources (test_config.properties)."""
import io, os, re, subprocess, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.abspath("src/main/AndroidManifest.xml")
TARGET = os.path.abspath("target")
GENERATED = os.path.join(TARGET, "generated-sources", "r")
APK = os.path.join(TARGET, "app.ap_")


def unpack(aar, classes_folder="classes"):
    """Unzips an AAR once, with the resource rewrites, and copies its classes into target/<classes_folder>."""
    folder = os.path.join(TARGET, "aars", os.path.basename(aar)[:-len(".aar")])
    if os.path.isdir(folder):
        return folder
    with zipfile.ZipFile(aar) as archive:
        archive.extractall(folder)
        jars = [n for n in archive.namelist() if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n)]
        for jar in jars:
            with zipfile.ZipFile(io.BytesIO(archive.read(jar))) as classes:
                classes.extractall(os.path.join(TARGET, classes_folder),
                                   [n for n in classes.namelist() if not n.startswith("META-INF/")])
    for root, _, files in os.walk(os.path.join(folder, "res")):
        for name in files:
            path = os.path.join(root, name)
            kind = os.path.basename(root).split("-")[0]
            if not name.endswith(".xml") or kind not in ("values", "layout"):
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            if kind == "values":
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr (?:format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?', r'<attr name="\1"', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)
    return folder


def symbols(path):
    """Reads an R.txt into {(type, name): (java type, value)}."""
    table = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def write_library_r(package, names, ids):
    """Writes a library's R class with the app's final ids for the names its R.txt lists."""
    types = {}
    for key in sorted(names):
        if key in ids:
            types.setdefault(key[0], []).append(key)
    lines = [f"package {package};", "", "public final class R {"]
    for kind, keys in types.items():
        lines.append(f"    public static final class {kind} {{")
        for key in keys:
            java_type, value = ids[key]
            lines.append(f"        public static final {java_type} {key[1]} = {value};")
        lines.append("    }")
    lines.append("}")
    folder = os.path.join(GENERATED, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def listed(name):
    with open(os.path.join(TARGET, name), encoding="utf-8") as f:
        return sorted(p for p in f.read().strip().split(os.pathsep) if p)


def main():
    aars = listed("aars.txt")
    folders = [unpack(aar) for aar in aars]
    for aar in set(listed("test-aars.txt")) - set(aars):
        unpack(aar, "test-classes")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
               "-S", "src/main/res"]
    for folder in folders:
        if os.path.isdir(os.path.join(folder, "res")):
            command += ["-S", os.path.join(folder, "res")]
    os.makedirs(GENERATED, exist_ok=True)
    command += ["-J", GENERATED, "-F", APK, "--output-text-symbols", TARGET]
    subprocess.run(command, check=True)

    ids = symbols(os.path.join(TARGET, "R.txt"))
    app_package = re.search(r'package="([^"]+)"', open(MANIFEST, encoding="utf-8").read()).group(1)
    libraries = {}
    for folder in folders:
        r_txt = os.path.join(folder, "R.txt")
        if not os.path.isfile(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package != app_package:
            libraries.setdefault(package, set()).update(symbols(r_txt))
    for package, names in libraries.items():
        write_library_r(package, names, ids)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write(f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={APK}\n")


if __name__ == "__main__":
    main()
