#!/usr/bin/env python3
"""Reads target/fixpoint/errors.txt and prints the errors that are not mere echoes of another
listed file failing (cannot find symbol of a class/variable whose source file is listed).
usage: python3 /work/tools/roots.py [path-regex]"""
import os, re, sys, glob
listed = set()
for f in glob.glob("excluded-sources/*.txt"):
    for l in open(f):
        l = l.strip()
        if l:
            listed.add(os.path.basename(l).rsplit(".", 1)[0].split("$")[0])
lines = open("target/fixpoint/errors.txt").read().splitlines()
pat = re.compile(sys.argv[1]) if len(sys.argv) > 1 else None
i = 0
out = []
while i < len(lines):
    l = lines[i]
    block = [l]
    i += 1
    while i < len(lines) and re.match(r"^\s+(symbol|location|required|found|reason)", lines[i]):
        block.append(lines[i]); i += 1
    text = "\n".join(block)
    m = re.search(r"symbol:\s+(?:class|variable)\s+(\w+)", text)
    if m and m.group(1) in listed:
        continue
    m = re.search(r"package (\w+) does not exist", text)
    if m and m.group(1) in listed:
        continue
    m = re.search(r"unresolved reference '(\w+)'", text)
    if m and m.group(1) in listed:
        continue
    if pat and not pat.search(l):
        continue
    out.append(re.sub(r"^.*src/main/java/", "", text))
print("\n".join(out))
