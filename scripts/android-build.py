#!/usr/bin/env python3
"""The Android half of the Maven build (run by exec-maven-plugin at generate-sources).

1. Copies src/main/java, less the pom's exclude list, to target/src-included.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars: classes into
   target/classes (androidx.test's into target/test-libs), res/ into fixed-up copies for aapt1.
3. Pins the ids of the given R.java files in a generated public.xml and links all resources with
   Debian's aapt into target/res.apk and R classes under target/generated-sources/r.
4. Writes Robolectric's test_config.properties and builds the native libraries with gcc.
"""
import fnmatch, glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Type slots that the given R.java files use; every other type gets a free slot.
GIVEN_SLOTS = {"attr": 0x04, "color": 0x06, "dimen": 0x07, "drawable": 0x08, "font": 0x09, "id": 0x0a,
               "layout": 0x0d, "navigation": 0x0f, "raw": 0x11, "string": 0x12, "style": 0x13}
TEST_ONLY_AARS = ("monitor-", "espresso-")


def run(*cmd):
    subprocess.run(cmd, check=True)


def excluded(rel, patterns):
    """rsync-like: a pattern ending in / excludes a folder, any other one a file."""
    dirs = [rel[:i + 1] for i, c in enumerate(rel) if c == "/"]
    return any(fnmatch.fnmatch(d, p) for p in patterns if p.endswith("/") for d in dirs) or \
        any(fnmatch.fnmatch(rel, p) for p in patterns if not p.endswith("/"))


def copy_sources():
    src, dst = os.path.join(BASE, "src/main/java"), os.path.join(T, "src-included")
    patterns = [l.strip() for l in os.environ.get("BUILD_EXCLUDES", "").splitlines() if l.strip()]
    keep = set()
    for root, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), src)
            if excluded(rel, patterns):
                continue
            keep.add(rel)
            out = os.path.join(dst, rel)
            if not os.path.exists(out) or os.path.getmtime(out) != os.path.getmtime(os.path.join(src, rel)):
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), out)
    for root, _, files in os.walk(dst):
        for name in files:
            if os.path.relpath(os.path.join(root, name), dst) not in keep:
                os.remove(os.path.join(root, name))


def fix_res(src, dst):
    """Copies an AAR's res/ with the changes aapt1 needs."""
    for root, _, files in os.walk(src):
        for name in files:
            path = os.path.join(root, name)
            out = os.path.join(dst, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
            if os.path.basename(root).startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


def unpack_aars():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        classes = os.path.join(T, "test-libs" if name.startswith(TEST_ONLY_AARS) else "classes")
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar = os.path.join(T, "aar", name, entry)
                    z.extract(entry, os.path.join(T, "aar", name))
                    with zipfile.ZipFile(jar) as j:
                        for c in j.namelist():
                            if not c.endswith("/") and (not c.startswith("META-INF/") or c.endswith(".kotlin_module")):
                                j.extract(c, classes)
            if name.startswith(TEST_ONLY_AARS):
                continue
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if any(e.startswith("res/") and not e.endswith("/") for e in z.namelist()):
                raw = os.path.join(T, "aar", name, "raw-res")
                for e in z.namelist():
                    if e.startswith("res/") and not e.endswith("/"):
                        z.extract(e, raw)
                fixed = os.path.join(T, "aar-res", name)
                shutil.rmtree(fixed, ignore_errors=True)
                fix_res(os.path.join(raw, "res"), fixed)
                res_dirs.append(fixed)
    return res_dirs, packages


def given_r_files():
    """R.java files given in the tree and in the build: their packages get no generated R."""
    found = {}
    for path in glob.glob(os.path.join(T, "src-included", "**", "R.java"), recursive=True):
        text = open(path, encoding="utf-8").read()
        found[re.search(r"^package ([\w.]+);", text, re.M).group(1)] = text
    return found


def source_r_packages():
    """Packages of included Java sources that use their own package's R (a bare R. with no import)."""
    found = set()
    for path in glob.glob(os.path.join(T, "src-included", "**", "*.java"), recursive=True):
        text = open(path, encoding="utf-8").read()
        if re.search(r"(?<![\w.])R\.(layout|id|string|drawable|raw|style|color|dimen)\.", text) \
                and not re.search(r"^import [\w.]+\.R;", text, re.M):
            found.add(re.search(r"^package ([\w.]+);", text, re.M).group(1))
    return found


def resource_types(res_dirs):
    """Each resource type defined in the res dirs, with one name of it."""
    types = {}
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split("-")[0]
            for f in sorted(os.listdir(os.path.join(res, folder))):
                if kind != "values":
                    types.setdefault(kind, os.path.splitext(f.split(".9.")[0])[0])
                    continue
                text = open(os.path.join(res, folder, f), encoding="utf-8").read()
                for tag, typ, name in re.findall(r'<(\w[\w-]*)(?:\s+type="(\w+)"|\s+(?!name=)[\w:]+="[^"]*")*\s+name="([^"]+)"', text):
                    if tag in ("attr", "enum", "flag") and ":" in name:
                        continue
                    kind2 = typ or {"string-array": "array", "integer-array": "array", "declare-styleable": None,
                                    "item": None, "enum": None, "flag": None, "skip": None, "eat-comment": None,
                                    "public": None}.get(tag, tag)
                    if kind2 and kind2 != "styleable" and ":" not in name:
                        types.setdefault(kind2, name.replace(".", "_") if kind2 != "style" else name)
    return types


def write_public(res_dirs, given):
    pinned = {}
    for text in given.values():
        for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", text, re.S):
            for name, value in re.findall(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
                pinned[(cls, name)] = int(value, 0)
    types = resource_types(res_dirs)
    lines, used = [], set(GIVEN_SLOTS.values()) | {0x01}
    defined = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split("-")[0]
            for f in os.listdir(os.path.join(res, folder)):
                if kind != "values":
                    defined.add((kind, os.path.splitext(f.split(".9.")[0])[0]))
                else:
                    text = open(os.path.join(res, folder, f), encoding="utf-8").read()
                    for tag, typ, name in re.findall(r'<(\w[\w-]*)(?:\s+type="(\w+)"|\s+(?!name=)[\w:]+="[^"]*")*\s+name="([^"]+)"', text):
                        defined.add((typ or tag, name.replace(".", "_") if (typ or tag) != "style" else name))
    for (cls, name), value in sorted(pinned.items(), key=lambda kv: kv[1]):
        res_name = name if cls != "style" else next(
            (n for (t, n) in defined if t == "style" and n.replace(".", "_") == name), None)
        if res_name and (cls, res_name) in defined:
            lines.append(f'  <public type="{cls}" name="{res_name}" id="0x{value:08x}"/>')
    pinned_types = {re.search(r'type="(\w+)"', line).group(1) for line in lines}
    slot = 0x02
    for kind, name in sorted(types.items()):
        if kind in pinned_types:
            continue
        if kind in GIVEN_SLOTS:
            type_id = GIVEN_SLOTS[kind]
        else:
            while slot in used:
                slot += 1
            type_id, slot = slot, slot + 1
        used.add(type_id)
        lines.append(f'  <public type="{kind}" name="{name}" id="0x7f{type_id:02x}0000"/>')
    out = os.path.join(T, "res-public", "values")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "public.xml"), "w") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    return os.path.dirname(out)


def imported_r_packages():
    """Packages whose R the included sources use (import or qualified name); aapt writes each one."""
    found = set()
    for path in glob.glob(os.path.join(T, "src-included", "**", "*.*"), recursive=True):
        if path.endswith((".java", ".kt")):
            text = open(path, encoding="utf-8", errors="replace").read()
            found.update(re.findall(r"\b((?:[a-z]\w*\.)+[a-z]\w*)\.R(?:;|$|\.(?:layout|id|drawable|mipmap|color|style)\b)", text, re.M))
    return {p for p in found if not p.startswith("android")}


def link(res_dirs, packages, given):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    own = os.path.join(BASE, "src/main/res")
    public = write_public([own] + res_dirs, given)
    extra = sorted((set(packages) | imported_r_packages() | source_r_packages()) - set(given) - {"com.privatia"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"),
           "-I", FRAMEWORK, "-S", public, "-S", own]
    for res in res_dirs:
        cmd += ["-S", res]
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    run(*cmd, "-J", gen, "-F", os.path.join(T, "res.apk"))


def test_config():
    out = os.path.join(T, "test-libs", "com", "android", "tools")
    os.makedirs(out, exist_ok=True)
    assets = os.path.join(BASE, "src/main/assets")
    with open(os.path.join(out, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(T, 'res.apk')}\n"
                f"android_merged_manifest={os.path.join(BASE, 'src/main/AndroidManifest.xml')}\n"
                f"android_merged_assets={assets if os.path.isdir(assets) else os.path.join(T, 'assets')}\n"
                "android_custom_package=com.privatia\n")
    os.makedirs(os.path.join(T, "assets"), exist_ok=True)


def natives():
    """Builds each native library: our own from src/main/cpp, vendor stand-ins from stubs/native."""
    out = os.path.join(T, "native")
    os.makedirs(out, exist_ok=True)
    java_home = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac"))))
    inc = os.path.join(java_home, "include")
    for folder in (os.path.join(BASE, "src/main/cpp"), os.path.join(BASE, "stubs/native")):
        for src in sorted(glob.glob(os.path.join(folder, "*.c"))):
            lib = os.path.join(out, "lib" + os.path.splitext(os.path.basename(src))[0] + ".so")
            run("gcc", "-shared", "-fPIC", "-O2", "-I", inc, "-I", os.path.join(inc, "linux"), src, "-o", lib)


def main():
    copy_sources()
    res_dirs, packages = unpack_aars()
    link(res_dirs, packages, given_r_files())
    test_config()
    natives()


if __name__ == "__main__":
    sys.exit(main())
