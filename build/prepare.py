#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): everything the Android Gradle plugin would do here.

1. Unpacks each AAR that maven-dependency-plugin copied to <build>/aars: its classes.jar (and libs/*.jar)
   go into <build>/classes, so kotlinc, javac and the tests see them (test-only AARs: <build>/test-classes;
   compile-only AARs, <build>/aars-compile: classes alone, their res left out of step 2).
2. Compiles src/main/res with the AARs' res through Debian's aapt (framework-res.apk of API 29):
   a resource apk for Robolectric and the R classes of the library packages. The app's own R classes
   are the committed ones (ids pinned by res/values/public.xml), so aapt's copies of them are dropped.
3. Copies src/main/java to <build>/src less the files named in build/excluded.txt.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
LSTAR = 0x01010647  # android.R.attr.lStar (API 31), unknown to the API 29 framework-res that aapt reads
OWN_R = ("com/evreno/vpn/R.java", "com/melmeza/vpnsdk/R.java")


def unpack_aars(aars, classes, skip=()):
    libs = []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar") or name in skip:
            continue
        dest = os.path.join(OUT, "aar", name[:-4])
        stamp = os.path.join(dest, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aars, name)) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, "classes.jar")]
            if os.path.isdir(os.path.join(dest, "libs")):
                jars += [os.path.join(dest, "libs", j) for j in os.listdir(os.path.join(dest, "libs"))]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for m in z.namelist():
                            if not m.endswith("/") and not re.match(r"META-INF/.*\.(SF|RSA|DSA)$", m):
                                z.extract(m, classes)
            open(stamp, "w").close()
        libs.append(dest)
    return libs


def fixed_res(lib):
    """A copy of an AAR's res that aapt1 accepts: no android:lStar, <id name=> as <item type="id">."""
    src, dest = os.path.join(lib, "res"), os.path.join(lib, "res-aapt")
    if not os.path.isdir(src):
        return None
    if not os.path.isdir(dest):
        os.makedirs(dest)
        for d, _, files in os.walk(src):
            for f in files:
                p = os.path.join(d, f)
                q = os.path.join(dest, os.path.relpath(p, src))
                os.makedirs(os.path.dirname(q), exist_ok=True)
                if f.endswith(".xml"):
                    t = open(p, encoding="utf-8").read()
                    t = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", t)
                    t = re.sub(r'\s+android:lStar="[^"]*"', "", t)
                    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                    open(q, "w", encoding="utf-8").write(t)
                else:
                    shutil.copyfile(p, q)
    return dest


def package_of(lib):
    m = re.search(r'package="([^"]+)"', open(os.path.join(lib, "AndroidManifest.xml")).read())
    return m.group(1) if m else None


def lstar_styleables(libs):
    """{styleable: position in its attr list} for each styleable that held android:lStar."""
    found = {}
    for lib in libs:
        values = os.path.join(lib, "res", "values", "values.xml")
        if os.path.exists(values):
            for name, body in re.findall(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>',
                                         open(values, encoding="utf-8").read(), re.S):
                if 'name="android:lStar"' in body:
                    found[name] = True
    return found


def put_back_lstar(rdir, styleables):
    """Adds android:lStar back into the generated styleables: sorted array, index fields shifted."""
    for d, _, files in os.walk(rdir):
        for f in files:
            p = os.path.join(d, f)
            t = open(p).read()
            for name in styleables:
                m = re.search(r"(public static (?:final )?int\[\] %s = \{)([^}]*)(\};)" % re.escape(name), t)
                if not m:
                    continue
                ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
                if LSTAR in ids:
                    continue
                ids.append(LSTAR)
                ids.sort()
                at = ids.index(LSTAR)
                t = t[:m.start()] + m.group(1) + ", ".join("0x%08x" % i for i in ids) + m.group(3) + t[m.end():]

                def shift(fm):
                    i = int(fm.group(2))
                    return fm.group(1) + str(i + 1 if i >= at else i) + ";"
                t = re.sub(r"(public static (?:final )?int %s_\w+ = )(\d+);" % re.escape(name), shift, t)
                decl = re.search(r"public static (?:final )?int %s_\w+ = \d+;" % re.escape(name), t)
                line = "public static final int %s_android_lStar = %d;\n    " % (name, at)
                t = t[:decl.start()] + line + t[decl.start():] if decl else t
            open(p, "w").write(t)


def compile_res(libs):
    rdir, apk = os.path.join(OUT, "generated-sources", "r"), os.path.join(OUT, "resources.ap_")
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    # aapt knows the API 29 framework: the manifest's newer attributes are left out of its copy only.
    os.makedirs(os.path.join(OUT, "aapt"), exist_ok=True)
    manifest = os.path.join(OUT, "aapt", "AndroidManifest.xml")
    t = open(os.path.join(ROOT, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
    open(manifest, "w", encoding="utf-8").write(re.sub(r'\s+android:(dataExtractionRules|localeConfig|foregroundServiceType)="[^"]*"', "", t))
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-m", "--no-version-vectors",
           "-M", manifest, "-S", os.path.join(ROOT, "src/main/res")]
    packages = []
    for lib in libs:
        res = fixed_res(lib)
        if res:
            cmd += ["-S", res]
        rtxt = os.path.join(lib, "R.txt")
        pkg = package_of(lib)
        if pkg and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and pkg not in packages:
            packages.append(pkg)
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", rdir, "-F", apk]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt failed")
    for own in OWN_R:
        p = os.path.join(rdir, own)
        if os.path.exists(p):
            os.remove(p)
    put_back_lstar(rdir, lstar_styleables(libs))
    return apk


def copy_sources():
    src, dest = os.path.join(ROOT, "src/main/java"), os.path.join(OUT, "src")
    excluded = set()
    for line in open(os.path.join(ROOT, "build/excluded.txt"), encoding="utf-8"):
        line = line.split("#")[0].strip()
        if line:
            excluded.add(line)
    shutil.rmtree(dest, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel not in excluded and not any(rel.startswith(e) for e in excluded if e.endswith("/")):
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copyfile(os.path.join(d, f), os.path.join(dest, rel))


def test_config(apk):
    d = os.path.join(OUT, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=com.evreno.vpn\n")


if __name__ == "__main__":
    libs = unpack_aars(os.path.join(OUT, "aars"), os.path.join(OUT, "classes"))
    # AARs that only the alnolia helpers compile against: classes alone, their res stay out of aapt.
    unpack_aars(os.path.join(OUT, "aars-compile"), os.path.join(OUT, "classes"))
    # AARs that only the tests use (Robolectric's androidx.test): classes for the tests alone.
    unpack_aars(os.path.join(OUT, "aars-test"), os.path.join(OUT, "test-classes"),
                os.listdir(os.path.join(OUT, "aars")) + os.listdir(os.path.join(OUT, "aars-compile")))
    test_config(compile_res(libs))
    copy_sources()
