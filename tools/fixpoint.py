#!/usr/bin/env python3
"""Finds which files of a part compile, and rewrites that part's excluded-sources lists.

Run from the project root (a worktree):
  python3 tools/fixpoint.py [--modules com.oblatia.sdk,com.oblatia.app] [--recheck] [--all] [--skip-mvn]

- Try-set: every file listed in the excluded-sources/<module>.txt of the given modules
  (--all: every first-commit source file, i.e. recompute all lists from scratch).
- Files not listed anywhere (and stubs/, generated R) must compile; if one of them fails the tool
  stops and prints its errors (fix them: something you changed broke the build).
- Loop: kotlinc (all .kt of the build + try-set, .java as references) then javac; files of the
  try-set with errors are listed again; repeat until both pass.
- Writes excluded-sources/<module>.txt (sorted) for every module it touched, and prints a count.
Errors of the last round for the files that stay listed go to target/fixpoint/errors.txt.
"""
import argparse
import collections
import glob
import os
import re
import shutil
import subprocess
import sys

M2 = os.path.expanduser("~/.m2/repository")
KOTLINC_CP = [
    "org/jetbrains/kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar",
    "org/jetbrains/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar",
    "org/jetbrains/kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar",
    "org/jetbrains/kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar",
    "org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
    "org/jetbrains/annotations/13.0/annotations-13.0.jar",
    "org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.9.0/kotlinx-coroutines-core-jvm-1.9.0.jar",
]


def module_of(rel):
    parts = rel.split("/")[:-1]
    if parts[:4] in (["com", "oblatia", "framework", "ui"], ["com", "oblatia", "framework", "share"]):
        return ".".join(parts[:4])
    return ".".join(parts[:3]) if len(parts) >= 3 else ".".join(parts) or "root"


def read_lists(root):
    lists = {}
    for f in glob.glob(os.path.join(root, "excluded-sources", "*.txt")):
        mod = os.path.basename(f)[:-4]
        entries = []
        for line in open(f, encoding="utf-8"):
            line = re.sub(r"#.*$", "", line).strip()
            if line:
                entries.append(line)
        lists[mod] = entries
    return lists


def first_commit_files(root):
    first = subprocess.run(["git", "-C", root, "rev-list", "--max-parents=0", "HEAD"], capture_output=True,
                           text=True, check=True).stdout.split()[-1]
    out = subprocess.run(["git", "-C", root, "ls-tree", "-r", "--name-only", first, "src/main/java"],
                         capture_output=True, text=True, check=True).stdout.split("\n")
    return [p[len("src/main/java/"):] for p in out if p.endswith((".java", ".kt"))]


def run(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, **kw)


def errors_by_file(output):
    res = collections.defaultdict(list)
    last = None
    for line in output.splitlines():
        m = re.match(r"^(?:e: )?(?:file://)?(\S+?\.(?:java|kt))[:(]", line)
        if not m:
            # javac's detail lines (symbol, location, required/found) belong to the last error
            if last and re.match(r"^\s+(symbol|location|required|found|reason)", line):
                res[last].append(line)
            continue
        last = None
        if line.startswith("w: ") or ("error" not in line):
            continue
        last = os.path.abspath(m.group(1))
        res[last].append(line)
    return res


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--modules", default="")
    ap.add_argument("--all", action="store_true")
    ap.add_argument("--files", default="", help="a file naming the listed files to try (paths under src/main/java)")
    ap.add_argument("--skip-mvn", action="store_true", help="reuse target/fixpoint/cp.txt and R")
    ap.add_argument("--recheck", action="store_true",
                    help="also try the files of these modules that are in the build (list them again if they fail)")
    args = ap.parse_args()
    root = os.getcwd()
    src = os.path.join(root, "src/main/java")
    work = os.path.join(root, "target/fixpoint")
    os.makedirs(work, exist_ok=True)
    mods = set(m for m in args.modules.split(",") if m)

    if not args.skip_mvn:
        # aapt R + unpacked AAR classes + classpath
        r = run(["mvn", "-q", "-o", "generate-sources", "dependency:build-classpath",
                 "-Dmdep.outputFile=" + os.path.join(work, "cp.txt"), "-Dmdep.includeScope=compile"], cwd=root)
        if r.returncode:
            r = run(["mvn", "-q", "generate-sources", "dependency:build-classpath",
                     "-Dmdep.outputFile=" + os.path.join(work, "cp.txt"), "-Dmdep.includeScope=compile"], cwd=root)
        if r.returncode:
            print(r.stdout[-5000:], r.stderr[-5000:])
            sys.exit("mvn generate-sources failed")
    cp = open(os.path.join(work, "cp.txt")).read().strip()
    # includeScope=compile covers provided (android-all); AAR classes are unpacked into target/classes
    cp = cp + os.pathsep + os.path.join(root, "target/classes")

    lists = read_lists(root)
    listed = {p for ps in lists.values() for p in ps}
    all_files = sorted(set(first_commit_files(root)) | {
        os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs
        if f.endswith((".java", ".kt"))})
    all_files = [f for f in all_files if os.path.exists(os.path.join(src, f))]
    if args.all:
        tryset = set(all_files)
    elif args.files:
        tryset = {l.strip() for l in open(args.files) if l.strip()} & listed
    else:
        tryset = {p for p in listed if any(p in lists[m] for m in mods if m in lists)}
        if args.recheck:
            tryset |= {p for p in all_files if module_of(p) in mods}
    fixed_in = [f for f in all_files if f not in listed and f not in tryset]
    cand = set(tryset)
    extra_roots = [os.path.join(root, "stubs/src/main/java"), os.path.join(root, "target/generated-sources/r")]
    extra = [os.path.join(d, f) for r_ in extra_roots if os.path.isdir(r_) for d, _, fs in os.walk(r_) for f in fs
             if f.endswith((".java", ".kt"))]
    rnd = 0
    last_errs = {}
    while True:
        rnd += 1
        files = [os.path.join(src, f) for f in fixed_in] + [os.path.join(src, f) for f in sorted(cand)] + extra
        kt = [f for f in files if f.endswith(".kt")]
        java = [f for f in files if f.endswith(".java")]
        kout = os.path.join(work, "kclasses")
        shutil.rmtree(kout, ignore_errors=True)
        bad = {}
        if kt:
            argf = os.path.join(work, "kargs.txt")
            with open(argf, "w") as f:
                f.write("-d\n%s\n-classpath\n%s\n-jvm-target\n17\n-no-reflect\n-no-stdlib\n-nowarn\n"
                        "-Xnullability-annotations=@android.annotation:warn\n" % (kout, cp))
                for x in files:
                    f.write(x + "\n")
            kcp = os.pathsep.join(os.path.join(M2, j) for j in KOTLINC_CP)
            r = run(["java", "-Xmx8g", "-Xss8m", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + argf])
            out = r.stdout + r.stderr
            if r.returncode:
                bad = errors_by_file(out)
                if not bad:
                    print(out[-8000:])
                    sys.exit("kotlinc failed without file errors")
        if not bad:
            jout = os.path.join(work, "jclasses")
            shutil.rmtree(jout, ignore_errors=True)
            os.makedirs(jout)
            argf = os.path.join(work, "jargs.txt")
            with open(argf, "w") as f:
                f.write("-d\n%s\n-cp\n%s\n-proc:none\n-nowarn\n-encoding\nUTF-8\n-Xmaxerrs\n1000000\n-Xmaxwarns\n0\n--release\n17\n"
                        % (jout, kout + os.pathsep + cp))
                for x in java:
                    f.write(x + "\n")
            r = run(["javac", "-J-Xmx8g", "-J-Xss8m", "@" + argf])
            out = r.stdout + r.stderr
            if r.returncode:
                bad = errors_by_file(out)
                if not bad:
                    print(out[-8000:])
                    sys.exit("javac failed without file errors")
        if not bad:
            break
        outside = [p for p in bad if not p.startswith(src + "/") or os.path.relpath(p, src) not in cand]
        if outside:
            for p in outside[:50]:
                print("\n".join(bad[p][:5]))
            sys.exit("files outside the try-set fail (%d): fix them first" % len(outside))
        with open(os.path.join(work, "round%d.txt" % rnd), "w") as f:
            for p, e in bad.items():
                f.write("\n".join(e[:30]) + "\n")
        for p, e in bad.items():
            rel = os.path.relpath(p, src)
            cand.discard(rel)
            last_errs[rel] = e
        print("round %d: %d failing, %d of the try-set left" % (rnd, len(bad), len(cand)), flush=True)

    # write lists
    newly_excluded = tryset - cand
    touched = {module_of(p) for p in tryset}
    for m in touched:
        keep = sorted(p for p in lists.get(m, []) if p not in tryset) + sorted(p for p in newly_excluded if module_of(p) == m)
        keep = sorted(set(keep))
        path = os.path.join(root, "excluded-sources", m + ".txt")
        if keep:
            with open(path, "w") as f:
                f.write("\n".join(keep) + "\n")
        elif os.path.exists(path):
            os.remove(path)
    with open(os.path.join(work, "errors.txt"), "w") as f:
        for p in sorted(last_errs):
            if p not in cand:
                f.write("\n".join(last_errs[p][:30]) + "\n")
    lists = read_lists(root)
    n_listed = sum(len(v) for v in lists.values())
    print("brought in %d of %d tried; %d of %d source files in the build" % (
        len(cand), len(tryset), len(all_files) - n_listed, len(all_files)))


if __name__ == "__main__":
    main()
