#!/bin/sh
# Android resources with Debian's aapt2; the checked-in R.java fixes the ids.
# Run from the project root (exec-maven-plugin: generate-sources phase).
set -eu
export LC_ALL=C

AAPT2=${AAPT2:-aapt2}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ASSETS_DIR=src/main/assets
R_JAVA=${R_JAVA:-src/main/java/com/allelix/intro/R.java}
OTHER_PKG=${OTHER_PKG:-com.nineoldandroids.animation}  # aapt2 writes its own R only here (MainActivity uses it)
T=target
GEN=$T/generated-sources/r                  # a compile source root for OTHER_PKG's R only

PKG=$(sed -n 's/^[[:space:]]*package[[:space:]]*\([A-Za-z0-9_.]*\)[[:space:]]*;.*/\1/p' "$R_JAVA" | head -n 1)

# R.java -> "pkg:type/name = 0x7fTTEEEE" lines (aapt2 --stable-ids format), styleable skipped
r_to_ids() {
  awk -v pkg="$PKG" '
    /class[ \t]+[A-Za-z0-9_]+/ {
        for (i = 1; i <= NF; i++) if ($i == "class") { t = $(i + 1); sub(/[^A-Za-z0-9_].*/, "", t) }
        next
    }
    t != "" && t != "R" && t != "styleable" &&
    /static[ \t]+final[ \t]+int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*[0-9]/ {
        s = $0; sub(/.*static[ \t]+final[ \t]+int[ \t]+/, "", s)
        name = s; sub(/[ \t]*=.*/, "", name)
        val = s;  sub(/^[^=]*=[ \t]*/, "", val); sub(/[^0-9A-Fa-fxX].*/, "", val)
        if (val !~ /^0[xX]/) val = sprintf("0x%08x", val + 0)   # the checked-in R is decimal
        printf "%s:%s/%s = %s\n", pkg, t, name, tolower(val)
    }' "$1"
}

mkdir -p "$T/test-classes/com/android/tools"
r_to_ids "$R_JAVA" > "$T/ids.txt"
# one type id per type and one type per type id, or aapt2 2.19 writes a broken resources.arsc
awk '{ split($1, a, /[:\/]/); ty = a[2]; tid = substr($3, 1, 6)
       if ((ty in T) && T[ty] != tid) { print "type " ty ": " T[ty] " and " tid; bad = 1 }
       if ((tid in N) && N[tid] != ty) { print "type id " tid ": " N[tid] " and " ty; bad = 1 }
       T[ty] = tid; N[tid] = ty }
     END { exit bad }' "$T/ids.txt" >&2 || { echo "build-res.sh: inconsistent type ids in $R_JAVA" >&2; exit 1; }

rm -rf "$T/res.zip" "$GEN" && mkdir -p "$GEN"
"$AAPT2" compile --dir "$RES" -o "$T/res.zip"
set -- -I "$FRAMEWORK" --manifest "$MANIFEST" -o "$T/resources.ap_" \
       --java "$GEN" --custom-package "$OTHER_PKG" --stable-ids "$T/ids.txt"
[ -d "$ASSETS_DIR" ] && set -- "$@" -A "$ASSETS_DIR"
"$AAPT2" link "$@" "$T/res.zip"

# javac must see only the checked-in R in $PKG
if [ -e "$GEN/$(echo "$PKG" | tr . /)/R.java" ]; then
  echo "build-res.sh: aapt2 wrote an R.java for $PKG" >&2; exit 1
fi

# the R that aapt2 wrote for $OTHER_PKG must carry the checked-in ids
r_to_ids "$GEN/$(echo "$OTHER_PKG" | tr . /)/R.java" | sort > "$T/ids-aapt2.txt"
sort "$T/ids.txt" > "$T/ids-checked-in.txt"
BAD=$(join -o 1.1,1.3,2.3 "$T/ids-checked-in.txt" "$T/ids-aapt2.txt" | awk '$2 != $3')
if [ -n "$BAD" ]; then
  printf 'build-res.sh: aapt2 id differs from checked-in R (name, R.java, aapt2):\n%s\n' "$BAD" >&2
  exit 1
fi
join -v 2 "$T/ids-checked-in.txt" "$T/ids-aapt2.txt" | sed 's/^/build-res.sh: warning: not in checked-in R: /' >&2
join -v 1 "$T/ids-checked-in.txt" "$T/ids-aapt2.txt" > "$T/ids-unused.txt"   # R.java names without a resource here

# where Robolectric (binary resources mode) finds the apk and the manifest
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/$MANIFEST
android_custom_package=$PKG
PROPS
