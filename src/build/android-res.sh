#!/usr/bin/env bash
# Android build glue for Maven (no Gradle here). Run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied the AARs to target/aar/{main,test}.
#  1. each AAR's classes.jar -> target/classes (test AARs -> target/test-classes)
#  2. Debian's aapt packages app res + every AAR's res into target/resources.ap_ and writes the
#     libraries' R.java; the app's own R.java is the committed one (ids pinned by res/values/public.xml)
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

PROJECT_DIR=${PROJECT_DIR:?}
BUILD_DIR=${BUILD_DIR:?}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=${APP_PACKAGE:-com.milelix}
MANIFEST=$PROJECT_DIR/src/main/AndroidManifest.xml
APP_RES=$PROJECT_DIR/src/main/res
APP_ASSETS=$PROJECT_DIR/src/main/assets

AAR_DIR=$BUILD_DIR/aar
WORK=$BUILD_DIR/aar-unpacked
GEN=$BUILD_DIR/generated-sources/aapt
APK=$BUILD_DIR/resources.ap_

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$WORK" "$GEN" "$APK"
mkdir -p "$WORK" "$GEN" "$BUILD_DIR/classes" "$BUILD_DIR/test-classes"

res_args=()
packages=()
for scope in main test; do
  if [ "$scope" = main ]; then dest=$BUILD_DIR/classes; else dest=$BUILD_DIR/test-classes; fi
  for aar in "$AAR_DIR/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$WORK/$name
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dir" 2>/dev/null || true
    # 1. classes
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    # 2. resources
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

rm -f "$BUILD_DIR/classes/META-INF/MANIFEST.MF" "$BUILD_DIR/test-classes/META-INF/MANIFEST.MF"

# Make AGP/aapt2-era library resources digestible for Debian's aapt (aapt1, Android 10 / API 29):
#  - <id name="x"/> is aapt2-only shorthand            -> <item type="id" name="x"/>
#  - framework-res.apk (API 29) has no android:lStar (API 31), used by androidx.core's
#    ColorStateListItem styleable -> drop it (the R field is re-added below so core's bytecode links).
find "$WORK" -path '*/res/values*' -name '*.xml' -print0 |
  xargs -0 -r sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                     -e '/<attr name="android:lStar"\/>/d'

extra=$(IFS=:; echo "${packages[*]}")
echo "android-res.sh: aapt package: $((${#res_args[@]} / 2)) library res dirs, R for: $extra"
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  -A "$APP_ASSETS" \
  -F "$APK" \
  -m -J "$GEN" \
  --extra-packages "$extra"

# keep the hand-written app R
rm -f "$GEN/${APP_PACKAGE//.//}/R.java"

# re-add the field dropped with android:lStar (points at the app:lStar slot of the same styleable)
for r in $(grep -rl 'ColorStateListItem_lStar' "$GEN" || true); do
  grep -q 'ColorStateListItem_android_lStar' "$r" ||
    sed -i 's/^\([[:space:]]*\)public static final int ColorStateListItem_lStar *= *\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done

# 3. Robolectric test config (binary resources mode)
cfg=$BUILD_DIR/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$cfg")"
cat > "$cfg" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$APP_ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: wrote $APK, $(find "$GEN" -name R.java | wc -l) library R.java, $cfg"
