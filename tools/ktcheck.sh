#!/bin/bash
# usage (worktree root, after mvn package -DskipTests): /work/tools/ktcheck.sh file.kt...
# Compiles the given Kotlin files with kotlinc, reading every Java source of the tree (listed ones
# included), stubs/ and R as sources; prints the Kotlin errors.
[ -s target/need-cp.txt ] || mvn -o -q dependency:build-classpath -Dmdep.outputFile=target/need-cp.txt -Dmdep.includeScope=compile >/dev/null 2>&1
M2=/root/.m2/repository
KCP=$M2/org/jetbrains/kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar:$M2/org/jetbrains/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar:$M2/org/jetbrains/kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar:$M2/org/jetbrains/kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.9.0/kotlinx-coroutines-core-jvm-1.9.0.jar
out=$(mktemp -d)
args=$out/args; 
{ echo "-d"; echo "$out/classes"; echo "-classpath"; echo "target/classes:$(cat target/need-cp.txt)"; echo "-jvm-target"; echo 17; echo "-no-reflect"; echo "-no-stdlib"; echo "-nowarn"; echo "-Xnullability-annotations=@android.annotation:warn";
  for f in "$@"; do echo "$f"; done
  find src/main/java stubs/src/main/java target/generated-sources/r -name "*.java"
  # the Kotlin files already in the build, so that internal members stay visible
  comm -23 <(cd src/main/java && find . -name "*.kt" | sed 's|^\./||' | sort) <(cat $PWD/excluded-sources/*.txt | sort) | sed 's|^|src/main/java/|'; } > $args
java -Xmx8g -Xss8m -cp $KCP org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @$args 2>&1 | grep -E "^(e: |error:)|\.kt:[0-9]+:[0-9]+: error" | sed "s|file://$PWD/||; s|$PWD/||"
rm -rf $out
