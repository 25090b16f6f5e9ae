"""Android build steps that Maven has no plugin for here (no Android Gradle plugin, no SDK).

Run by exec-maven-plugin in generate-sources: android.py <basedir> <target>
1. unpacks the AARs and jars that maven-dependency-plugin copied to target/android-libs into
   target/classes (test ones into target/test-classes);
2. rewrites each AAR's res/ into what Debian's aapt (Android 10) reads;
3. runs aapt over src/main/res with the AARs' res as overlays: R.java, R.txt, resources.ap_;
4. writes an R for each library package whose nested classes extend the app R's.
"""
import os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
APP = 'jp.taltevia.peacesigns'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
libs = os.path.join(target, 'android-libs')
aar_res = os.path.join(target, 'aar-res')
gen_r = os.path.join(target, 'generated-sources', 'r')


def wanted(name):
    return not (name.endswith('/') or name.endswith('module-info.class') or name.startswith('META-INF/versions/')
                or re.match(r'META-INF/[^/]*\.(SF|RSA|DSA|MF)$', name))


def unpack_jar(zf, into):
    for name in filter(wanted, zf.namelist()):
        path = os.path.join(into, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(zf.read(name))


def unpack(kind, into):
    """Unpacks the libraries once; returns [(name, package, res dir or None, R.txt text)] of the AARs."""
    folder, found = os.path.join(libs, kind), []
    stamp = os.path.join(folder, '.unpacked')
    fresh = not os.path.exists(stamp) or os.path.getmtime(stamp) < max(
        os.path.getmtime(os.path.join(base, f)) for f in ('pom.xml', 'build/android.py'))
    for lib in sorted(os.listdir(folder)):
        path = os.path.join(folder, lib)
        if lib.endswith('.jar'):
            if fresh:
                unpack_jar(zipfile.ZipFile(path), into)
            continue
        if not lib.endswith('.aar'):
            continue
        with zipfile.ZipFile(path) as aar:
            names = aar.namelist()
            if fresh:
                for jar in [n for n in names if n == 'classes.jar' or re.match(r'libs/.*\.jar$', n)]:
                    tmp = os.path.join(libs, 'tmp.jar')
                    with open(tmp, 'wb') as f:
                        f.write(aar.read(jar))
                    unpack_jar(zipfile.ZipFile(tmp), into)
                    os.remove(tmp)
            package = re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1)
            rtxt = aar.read('R.txt').decode() if 'R.txt' in names else ''
            res = None
            if any(n.startswith('res/') and not n.endswith('/') for n in names):
                res = os.path.join(aar_res, lib[:-4])
                if fresh:
                    shutil.rmtree(res, ignore_errors=True)
                    for n in [n for n in names if n.startswith('res/') and not n.endswith('/')]:
                        p = os.path.join(res, n)
                        os.makedirs(os.path.dirname(p), exist_ok=True)
                        with open(p, 'wb') as f:
                            f.write(aar.read(n))
                res = os.path.join(res, 'res')
            found.append((lib[:-4], package, res, rtxt))
    if fresh:
        if kind == 'main':
            rewrite_all()
        open(stamp, 'w').close()
    if kind == 'main':
        found.append(('compat', '', os.path.join(aar_res, 'compat', 'res'), ''))
    return found


def framework_names():
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x4', dump))


def rewrite_all():
    """What current AARs write and aapt 10 rejects, put in the older form, in place under target/aar-res."""
    compat = os.path.join(aar_res, 'compat', 'res', 'values')
    shutil.rmtree(compat, ignore_errors=True)
    files = [os.path.join(r, f) for r, _, fs in os.walk(aar_res) for f in fs if f.endswith('.xml')]
    macros = {}
    for path in files:
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path).read()))
    known = framework_names()
    local_attrs, defined, referenced = set(), set(), set()

    def framework(m):  # a framework resource newer than API 29: a neutral value
        if m.group(2) + '/' + m.group(3) in known:
            return m.group(0)
        return {'color': '#ff808080'}.get(m.group(2), m.group(0))

    for path in files:
        text = original = open(path).read()
        for _ in range(3):
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'(@)(?:\*)?android:(\w+)/([\w.]+)', framework, text)
        if '/layout' in path:
            text = text.replace('"@id/', '"@+id/')

        def styleable(m):  # one android attr once a styleable; a newer one as a local attr of the same R field name
            seen, out = set(), []
            for attr in re.findall(r'<attr[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
                name = re.search(r'name="([^"]+)"', attr).group(1)
                if name in seen:
                    continue
                seen.add(name)
                if name.startswith('android:'):
                    attr = '<attr name="%s"/>' % name
                    if 'attr/' + name[8:] not in known:
                        local_attrs.add(name[8:])
                        attr = '<attr name="android_%s"/>' % name[8:]
                out.append(attr)
                if not name.startswith('android'):
                    referenced.add(name)
            return m.group(1) + ''.join(out) + '</declare-styleable>'
        text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)
        text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>',
                      lambda m: m.group(0) if 'attr/' + m.group(1) in known else '', text)
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if 'attr/' + m.group(1) in known
                      or m.group(1) in ('name', 'type', 'format') else '', text)
        for attr in re.findall(r'<attr\b[^>]*>', text):  # a definition has a format or enum/flag children
            if 'format=' in attr or not attr.endswith('/>'):
                defined.add(re.search(r'name="([^"]+)"', attr).group(1))
        if text != original:
            open(path, 'w').write(text)
    os.makedirs(compat)
    attrs = ['<attr name="android_%s" format="float"/>' % a for a in sorted(local_attrs)]
    attrs += ['<attr name="%s" format="reference"/>' % a for a in sorted(referenced - defined)]
    open(os.path.join(compat, 'attrs.xml'), 'w').write('<resources>\n%s</resources>\n' % ''.join(
        '    %s\n' % a for a in attrs))


def aapt(aars):
    out = os.path.join(target, 'android-res')
    os.makedirs(out, exist_ok=True)
    os.makedirs(gen_r, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--min-sdk-version', '23', '--target-sdk-version', '34',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(base, 'src/main/res')]
    for _, _, res, _ in aars:
        if res:
            cmd += ['-S', res]
    assets = os.path.join(base, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen_r, '--output-text-symbols', out, '-F', os.path.join(out, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    rjava = os.path.join(gen_r, *APP.split('.'), 'R.java')
    text = open(rjava).read().replace('public static final class', 'public static class')
    open(rjava, 'w').write(text)
    packages = {}
    for _, package, _, rtxt in aars:
        packages.setdefault(package, set()).update(l.split()[1] for l in rtxt.splitlines() if l.strip())
    for package, types in packages.items():
        if not types or package == APP:
            continue
        folder = os.path.join(gen_r, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        nested = ''.join('    public static class %s extends %s.R.%s {}\n' % (t, APP, t) for t in sorted(types))
        open(os.path.join(folder, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (package, nested))


main = unpack('main', os.path.join(target, 'classes'))
unpack('test', os.path.join(target, 'test-classes'))
aapt(main)
