#!/bin/bash
# usage (in a worktree root): /work/tools/need.sh path/to/A.java [more files...]
# Compiles the given files with javac, resolving every other class from the sources (listed files
# included), so the errors show what the chain still misses (across all modules). Needs a prior
# `mvn -o -q -B package -DskipTests` (target/classes, target/generated-sources/r); makes
# target/need-cp.txt once.
[ -s target/need-cp.txt ] || mvn -o -q dependency:build-classpath -Dmdep.outputFile=target/need-cp.txt -Dmdep.includeScope=compile >/dev/null 2>&1
cp=$(cat target/need-cp.txt)
out=$(mktemp -d)
javac -J-Xss8m -J-Xmx6g -nowarn -proc:none -encoding UTF-8 -d $out -Xmaxerrs ${MAXERRS:-3000} -implicit:none \
  -cp target/classes:$cp \
  -sourcepath src/main/java:stubs/src/main/java:target/generated-sources/r "$@" 2>&1 | grep -v "^Note:"
rm -rf $out
