#!/usr/bin/env python3
"""Android resource step of the Maven build (there is no Gradle or Android SDK here).

Run by exec-maven-plugin in generate-sources:
  android_resources.py <project dir> <file with the AAR class path> <classes dir> <out dir> <gen dir>

- unpacks each AAR, puts its classes.jar and libs/*.jar into the classes dir;
- merges the app manifest with the libraries' <application> entries (providers);
- runs Debian's aapt v1 on the app's and the AARs' resources: R.java for the app package,
  the resource apk and R.txt for Robolectric;
- writes an R class for each AAR package with the merged ids;
- writes a view-binding class for each app layout, as the Android build would.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def unpack_aars(classpath_file, work, classes):
    aars = []
    text = read(classpath_file).strip()
    for aar in sorted(p for p in text.split(os.pathsep) if p.endswith(".aar")):
        target = os.path.join(work, os.path.basename(aar)[:-4])
        if not os.path.isdir(target):
            with zipfile.ZipFile(aar) as z:
                z.extractall(target)
        jars = [os.path.join(target, "classes.jar")]
        libs = os.path.join(target, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes)
        aars.append(target)
    return aars


def fix_library_res(src, dst):
    """Copies an AAR's res, rewriting what aapt v1 cannot read."""
    shutil.copytree(src, dst)
    for folder, _, files in os.walk(dst):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            text = read(path)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
            if os.path.basename(folder).startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                write(path, new)


def stage_app_res(src, dst):
    """aapt v1 has no navigation type: graphs go in as xml resources."""
    shutil.copytree(src, dst)
    nav = os.path.join(dst, "navigation")
    graphs = []
    if os.path.isdir(nav):
        os.makedirs(os.path.join(dst, "xml"), exist_ok=True)
        for name in os.listdir(nav):
            shutil.move(os.path.join(nav, name), os.path.join(dst, "xml", name))
            graphs.append(name[:-4])
        os.rmdir(nav)
    for folder, _, files in os.walk(dst):
        for name in files:
            if name.endswith(".xml"):
                path = os.path.join(folder, name)
                text = read(path)
                if "@navigation/" in text:
                    write(path, text.replace("@navigation/", "@xml/"))
    return graphs


def merge_manifest(app_manifest, aars, package, out):
    text = read(app_manifest)
    entries = []
    for aar in aars:
        lib = os.path.join(aar, "AndroidManifest.xml")
        if os.path.isfile(lib):
            match = re.search(r"<application\b[^>]*?(?<!/)>(.*?)</application>", read(lib), re.S)
            if match:
                entries.append(match.group(1))
    merged = "".join(entries).replace("${applicationId}", package)
    merged = re.sub(r'\s+tools:\w+="[^"]*"', "", merged)
    text = text.replace("</application>", merged + "</application>", 1)
    write(out, text)


def symbols(path):
    """R.txt lines as {(type, name): (java type, value)}."""
    table = {}
    if os.path.isfile(path):
        for line in read(path).splitlines():
            parts = line.split(" ", 3)
            if len(parts) == 4:
                table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def write_library_r(aars, merged, app_package, gen):
    packages = {}
    for aar in aars:
        manifest = os.path.join(aar, "AndroidManifest.xml")
        own = symbols(os.path.join(aar, "R.txt"))
        if not own or not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', read(manifest)).group(1)
        if package != app_package:
            packages.setdefault(package, {}).update(own)
    for package, own in packages.items():
        by_type = {}
        for (kind, name), value in own.items():
            by_type.setdefault(kind, []).append((name, merged.get((kind, name), value)))
        lines = ["package %s;\n\npublic final class R {\n" % package]
        for kind in sorted(by_type):
            lines.append("    public static final class %s {\n" % kind)
            for name, (java_type, value) in sorted(by_type[kind]):
                lines.append("        public static %s %s = %s;\n" % (java_type, name, value))
            lines.append("    }\n")
        lines.append("}\n")
        write(os.path.join(gen, *package.split("."), "R.java"), "".join(lines))


def add_navigation_ids(r_java, graphs):
    if not graphs:
        return
    text = read(r_java)
    ids = dict(re.findall(r"public static final int (\w+)=(0x[0-9a-f]+);", text.split("public static final class xml")[1]))
    block = "    public static final class navigation {\n" + "".join(
        "        public static final int %s=%s;\n" % (g, ids[g]) for g in graphs) + "    }\n"
    write(r_java, text.replace("    public static final class xml", block + "    public static final class xml", 1))


VIEW_PACKAGES = {"View": "android.view", "ViewGroup": "android.view", "ViewStub": "android.view",
                 "SurfaceView": "android.view", "TextureView": "android.view", "WebView": "android.webkit"}


def view_class(tag):
    return tag if "." in tag else "%s.%s" % (VIEW_PACKAGES.get(tag, "android.widget"), tag)


def camel(name, upper=False):
    words = re.split(r"_+", name)
    text = words[0] + "".join(w[:1].upper() + w[1:] for w in words[1:])
    return text[:1].upper() + text[1:] if upper else text


def write_bindings(layout_dir, package, gen):
    if not os.path.isdir(layout_dir):
        return
    for name in sorted(os.listdir(layout_dir)):
        if not name.endswith(".xml"):
            continue
        layout = name[:-4]
        root = ET.parse(os.path.join(layout_dir, name)).getroot()
        views = []
        for element in root.iter():
            view_id = element.get(ANDROID + "id", "")
            if view_id.startswith("@+id/") or view_id.startswith("@id/"):
                views.append((camel(view_id.split("/", 1)[1]), view_class(element.tag), view_id.split("/", 1)[1]))
        cls = camel(layout, True) + "Binding"
        root_type = view_class(root.tag)
        fields = "".join("    public final %s %s;\n" % (t, f) for f, t, _ in views)
        finds = "".join("        this.%s = (%s) rootView.findViewById(R.id.%s);\n" % (f, t, i) for f, t, i in views)
        write(os.path.join(gen, *package.split("."), "databinding", cls + ".java"), f"""package {package}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import {package}.R;

/** View binding for res/layout/{name}, generated by tools/android_resources.py. */
public final class {cls} {{
    private final {root_type} rootView;
{fields}
    private {cls}(View rootView) {{
        this.rootView = ({root_type}) rootView;
{finds}    }}

    public {root_type} getRoot() {{
        return rootView;
    }}

    public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
        View root = inflater.inflate(R.layout.{layout}, parent, false);
        if (attachToParent) {{
            parent.addView(root);
        }}
        return bind(root);
    }}

    public static {cls} bind(View rootView) {{
        return new {cls}(rootView);
    }}
}}
""")


def main():
    project, classpath_file, classes, out, gen = sys.argv[1:6]
    app_manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
    package = re.search(r'package="([^"]+)"', read(app_manifest)).group(1)
    for path in (out, gen):
        shutil.rmtree(path, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    aars = unpack_aars(classpath_file, os.path.join(out, "aars"), classes)

    app_res = os.path.join(out, "res", "app")
    graphs = stage_app_res(os.path.join(project, "src", "main", "res"), app_res)
    res_dirs = [app_res]
    for aar in aars:
        if os.path.isdir(os.path.join(aar, "res")):
            fixed = os.path.join(out, "res", os.path.basename(aar))
            fix_library_res(os.path.join(aar, "res"), fixed)
            res_dirs.append(fixed)

    manifest = os.path.join(out, "AndroidManifest.xml")
    merge_manifest(app_manifest, aars, package, manifest)
    os.makedirs(gen, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-J", gen, "--output-text-symbols", out,
               "-F", os.path.join(out, "resources.ap_")]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)

    add_navigation_ids(os.path.join(gen, *package.split("."), "R.java"), graphs)
    write_library_r(aars, symbols(os.path.join(out, "R.txt")), package, gen)
    write_bindings(os.path.join(project, "src", "main", "res", "layout"), package, gen)


if __name__ == "__main__":
    main()
