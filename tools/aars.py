#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied and builds the app's resources with Debian's aapt.

Classes of target/aar/*.aar go to target/classes, of target/aar-test/*.aar to target/test-classes.
aapt then writes one R.java per package (the app's four and each library's) into
target/generated-sources/r, and target/resources.ap_, which Robolectric reads.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET = 'target'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.evterel.common', 'com.evterel.component', 'com.evterel.daijia', 'com.evterel.personal']


def unpack(aar_dir, classes_dir):
    found = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, 'aar-unpacked', name)
        stamp = os.path.join(out, '.done')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for values in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    with open(values, 'w', encoding='utf-8') as f:
                        f.write(fixed)
            open(stamp, 'w').close()
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        found.append((os.path.join(out, 'res'), package))
    return found


def main():
    os.makedirs(os.path.join(TARGET, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(TARGET, 'test-classes'), exist_ok=True)
    libs = unpack(os.path.join(TARGET, 'aar'), os.path.join(TARGET, 'classes'))
    unpack(os.path.join(TARGET, 'aar-test'), os.path.join(TARGET, 'test-classes'))
    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-S', 'src/main/res']
    for res, _ in libs:
        if os.path.isdir(res):
            cmd += ['-S', res]
    extra = [p for _, p in libs] + APP_PACKAGES
    cmd += ['-I', FRAMEWORK, '-J', r_dir, '--extra-packages', ':'.join(extra), '-F', os.path.join(TARGET, 'resources.ap_')]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    sys.exit(subprocess.call(cmd))


if __name__ == '__main__':
    main()
