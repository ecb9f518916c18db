#!/usr/bin/env python3
"""usage: tools/need.sh ... | python3 tools/ktfilter.py
Drops javac errors (need.sh output) whose cause is a class that a Kotlin file of the tree declares
(javac over sources cannot see Kotlin classes); prints the rest, then a count per file."""
import re, sys, os, collections
kt = set()
decl = re.compile(r'^\s*(?:(?:public|private|internal|open|abstract|data|sealed|final|inner|enum|annotation|value)\s+)*(?:class|object|interface)\s+(\w+)', re.M)
for root, _, files in os.walk('src/main/java'):
    for f in files:
        if f.endswith('.kt'):
            kt.add(f[:-3]); kt.add(f[:-3] + 'Kt')
            kt.update(decl.findall(open(os.path.join(root, f), errors='replace').read()))
lines = sys.stdin.read().split('\n')
blocks, cur = [], None
for l in lines:
    if re.match(r'\S+\.java:\d+: error:', l):
        cur = [l]; blocks.append(cur)
    elif cur is not None and l:
        cur.append(l)
count = collections.Counter()
for b in blocks:
    text = '\n'.join(b)
    m = re.search(r'symbol:\s+(?:class|variable) (\w+)', text) or re.search(r'package ([\w.]+) does not exist', text)
    if m and m.group(1).split('.')[-1] in kt:
        continue
    print(text); count[b[0].split(':')[0]] += 1
for f, n in count.most_common():
    print('%5d %s' % (n, f), file=sys.stderr)
