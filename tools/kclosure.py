#!/usr/bin/env python3
"""usage (worktree root): python3 tools/kclosure.py path/to/A.java [more roots...]

Prints the listed files (excluded-sources/*.txt), Java and Kotlin, that the roots reach through
imports, fully-qualified names and same-package simple names: the set that has to compile together
with the roots. A textual upper-bound estimate; unlike closure.sh it follows Kotlin files too."""
import os, re, sys

SRC = 'src/main/java'
listed = set()
for n in os.listdir('excluded-sources'):
    if n.endswith('.txt'):
        listed.update(l.strip() for l in open(os.path.join('excluded-sources', n)) if l.strip())

classes = {}   # FQCN -> relative file
bypkg = {}     # package -> {simple name -> file}
pkgof = {}
decl = re.compile(r'^\s*(?:(?:public|private|internal|open|abstract|data|sealed|final|inner|enum|annotation|value)\s+)*'
                  r'(?:class|object|interface)\s+(\w+)', re.M)
for root, _, files in os.walk(SRC):
    for f in files:
        if not f.endswith(('.java', '.kt')):
            continue
        rel = os.path.relpath(os.path.join(root, f), SRC)
        text = open(os.path.join(root, f), encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        pkg = m.group(1) if m else ''
        pkgof[rel] = pkg
        names = {f.rsplit('.', 1)[0]}
        if f.endswith('.kt'):
            names.add(f[:-3] + 'Kt')
            names.update(decl.findall(text))
        for n in names:
            classes[pkg + '.' + n] = rel
            bypkg.setdefault(pkg, {})[n] = rel

ident = re.compile(r'\b[A-Z][\w$]*')
fq = re.compile(r'\b(?:com|cn|org|android)\.[\w.]+')

def deps(rel):
    text = open(os.path.join(SRC, rel), encoding='utf-8', errors='replace').read()
    out = set()
    for name in fq.findall(text):
        parts = name.split('.')
        for k in range(len(parts), 1, -1):
            c = '.'.join(parts[:k])
            if c in classes:
                out.add(classes[c]); break
    same = bypkg.get(pkgof[rel], {})
    for tok in set(ident.findall(text)):
        if tok in same:
            out.add(same[tok])
    out.discard(rel)
    return out

seen, todo = set(), [os.path.relpath(a, SRC) for a in sys.argv[1:]]
while todo:
    r = todo.pop()
    if r in seen:
        continue
    seen.add(r)
    for d in deps(r):
        if d in listed and d not in seen:
            todo.append(d)
for r in sorted(seen):
    if r in listed:
        print(os.path.join(SRC, r))
