#!/usr/bin/env bash
# android-prep.sh — run by Maven (exec-maven-plugin, phase generate-sources).
# 1. unzips every AAR that Maven resolved (lists written by dependency:build-classpath)
# 2. puts each AAR's classes.jar (+ libs/*.jar) classes on the class path:
#      main (compile+runtime) AARs -> target/classes, test-only AARs -> target/test-classes
# 3. runs aapt1 over app res + every AAR res dir -> resources.ap_ + R.java for the app
#    package and for every AAR package that has resources (R.txt not empty)
# 4. writes com/android/tools/test_config.properties for Robolectric (4.18.1 reads only
#    android_merged_manifest, android_resource_apk, android_custom_package; assets go into the .ap_ via -A)
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build dir}
APP_PKG=${3:?app package}
MAIN_LIST=$TARGET/aar-main.txt
TEST_LIST=$TARGET/aar-test.txt
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
mkdir -p "$AAR_DIR" "$GEN" "$CLASSES" "$TEST_CLASSES/com/android/tools"

# build-classpath writes one line, entries separated by ':'
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t TEST_AARS < <(read_list "$TEST_LIST")

# aapt1 vs the values.xml that newer AGP writes into AARs (same meaning, older syntax):
#  <id name="x"/>                       -> <item type="id" name="x"/>
#  <attr format="float" name="android:alpha"/> inside a styleable -> <attr name="android:alpha"/>
#  "@id/x" in layouts/xml (forward reference)                     -> "@+id/x"
normalize_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  # aapt2 accepts forward references to ids declared later (@+id); aapt1 does not -> make every ref declare
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

explode() { # $1 = aar file, $2 = classes destination; sets DIR to the unpack dir
  local aar=$1 dest=$2 j
  DIR=$AAR_DIR/$(basename "$aar" .aar)
  if [ ! -f "$DIR/.done" ] || [ "$aar" -nt "$DIR/.done" ]; then
    rm -rf "$DIR"; mkdir -p "$DIR"
    unzip -qq -o "$aar" -d "$DIR"
    normalize_res "$DIR/res"
    touch "$DIR/.done"
  fi
  for j in "$DIR/classes.jar" "$DIR"/libs/*.jar; do
    [ -f "$j" ] || continue
    # signature files / module-info of library jars must not leak into target/classes
    unzip -qq -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' \
      2> >(grep -v 'excluded filename not matched' >&2 || true)
  done
}

declare -A IS_MAIN=() RTXT=()
RES_ARGS=()
ASSET_ARGS=()
PKGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")
[ -d "$APP_ASSETS" ] && ASSET_ARGS+=(-A "$APP_ASSETS")
for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN[$aar]=1
  explode "$aar" "$CLASSES"; dir=$DIR
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); RTXT[$pkg]="${RTXT[$pkg]:-} $dir/R.txt"; fi
  fi
done
for aar in "${TEST_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] || explode "$aar" "$TEST_CLASSES"
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
AP=$TARGET/resources.ap_
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} -F "$AP"
{ set +x; } 2>/dev/null
# the app keeps its own Manifest.java (the C2D_MESSAGE permission) in src/main/java
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"

# aapt writes the WHOLE table into every --extra-packages R.java (~5k fields each, ~2 MB x 40 packages).
# Like AGP, keep in a library's R only the symbols of its own R.txt (javac time drops a lot).
prune_r() { # $1 = R.java, rest = R.txt files
  local rjava=$1; shift
  awk 'FILENAME != ARGV[ARGC-1] { keep[$2 " " $3] = 1; next }
       incom { if ($0 ~ /\*\//) incom = 0; next }                    # drop comments / javadoc
       /^[ \t]*\/\*/ { if ($0 !~ /\*\//) incom = 1; next }
       /^[ \t]*@Deprecated[ \t]*$/ { next }
       /public static final class [A-Za-z_]+ *\{/ { match($0, /class [A-Za-z_]+/); cls = substr($0, RSTART+6, RLENGTH-6); print; next }
       inarr { if (keeparr) print; if ($0 ~ /\};/) inarr = 0; next }
       /public static final int\[\] / { n = $0; sub(/^.*public static final int\[\][ \t]+/, "", n); sub(/=.*/, "", n); gsub(/[ \t]/, "", n)
                                        inarr = ($0 !~ /\};/); keeparr = ((cls " " n) in keep); if (keeparr) print; next }
       /public static (final )?int / { n = $0; sub(/^.*public static (final )?int[ \t]+/, "", n); sub(/=.*/, "", n); gsub(/[ \t]/, "", n); if ((cls " " n) in keep) print; next }
       { print }' "$@" "$rjava" > "$rjava.tmp" && mv "$rjava.tmp" "$rjava"
}
for pkg in "${!RTXT[@]}"; do
  # shellcheck disable=SC2086
  prune_r "$GEN/${pkg//.//}/R.java" ${RTXT[$pkg]}
done

cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$APP_PKG
EOF
echo "android-prep: ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test AARs, R for: $APP_PKG${EXTRA:+:$EXTRA}"
