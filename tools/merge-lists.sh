#!/bin/bash
# Resolve conflicting excluded-sources lists as a set merge: a file stays listed when both sides
# list it, or when either side added it since the merge base (a new class that waits to compile).
B=$(git merge-base HEAD MERGE_HEAD)
for f in $(git diff --name-only --diff-filter=U -- 'excluded-sources/*.txt'); do
  { comm -12 <(git show :2:$f | sort -u) <(git show :3:$f | sort -u)
    comm -23 <(git show :2:$f | sort -u) <(git show $B:$f 2>/dev/null | sort -u)
    comm -23 <(git show :3:$f | sort -u) <(git show $B:$f 2>/dev/null | sort -u); } | sort -u > $f
  git add $f
done
