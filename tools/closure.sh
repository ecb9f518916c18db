#!/bin/bash
# usage (worktree root, after mvn package -DskipTests): /work/tools/closure.sh file.java...
# prints the listed files javac parses while compiling the given files (a lower bound of what
# they need)
[ -s target/need-cp.txt ] || mvn -o -q dependency:build-classpath -Dmdep.outputFile=target/need-cp.txt -Dmdep.includeScope=compile >/dev/null 2>&1
cp=$(cat target/need-cp.txt); out=$(mktemp -d)
javac -J-Xss8m -J-Xmx6g -verbose -nowarn -proc:none -encoding UTF-8 -d $out -Xmaxerrs 5000 -implicit:none \
  -cp target/classes:$cp -sourcepath src/main/java:stubs/src/main/java:target/generated-sources/r "$@" 2>&1 \
  | grep "^\[parsing started" | sed 's/^\[parsing started DirectoryFileObject\[\([^:]*\):/\1\//; s/\]\]$//' | sort > $out.parsed
cat excluded-sources/*.txt | sed 's|^|src/main/java/|' | sort | comm -12 $out.parsed - 
rm -rf $out $out.parsed
