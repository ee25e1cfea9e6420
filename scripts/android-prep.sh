#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources). Args: basedir aarFilesDir buildDir appPackage extraPackages(colon-separated)
#   parts (whitespace-separated paths under src/main/java; "!path" leaves one out)
# 0. link the parts of src/main/java that the build compiles into target/src-in (the compilers' source root)
# 1. unzip every AAR copied by maven-dependency-plugin into target/aars/<name>/
# 2. explode classes.jar (+ libs/*.jar) of each into target/classes (so kotlinc/kapt/javac/surefire see them)
# 3. aapt (v1): R.java for app + extra packages + every AAR package, and target/resources.ap_ for Robolectric
set -euo pipefail
BASE=$1; AARFILES=$2; BUILD=$3; PKG=$4; EXTRA=${5:-}; PARTS=${6:-}
AARS=$BUILD/aars; CLASSES=$BUILD/classes; GEN=$BUILD/generated-sources/r
FWRES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FWRES" ] || { echo "$FWRES missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$AARS" "$CLASSES" "$GEN" "$BASE/src/main/assets"
SRC=$BASE/src/main/java; IN=$BUILD/src-in
rm -rf "$IN"; mkdir -p "$IN"
OUT=(); for p in $PARTS; do case $p in '!'*) OUT+=("${p#!}");; esac; done
for p in $PARTS; do
  case $p in '!'*) continue;; esac
  [ -e "$SRC/$p" ] || { echo "build part $p: no such path under src/main/java" >&2; exit 1; }
  (cd "$SRC" && find "$p" -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do
    for o in "${OUT[@]}"; do case $f in "$o"|"$o"/*) continue 2;; esac; done
    mkdir -p "$IN/$(dirname "$f")"; ln -sf "$SRC/$f" "$IN/$f"
  done
done
# Incremental builds: remove the previous build's app classes from target/classes (the exploded AAR classes stay).
# Otherwise kapt sees e.g. Greeter_Factory.class, Dagger skips regenerating it, and maven-compiler then deletes it
# as stale => "cannot find symbol Greeter_Factory" in DaggerApp_HiltComponents_SingletonC.
if [ -d "$BUILD/kotlin-classes" ]; then
  (cd "$BUILD/kotlin-classes" && find . -type f) | (cd "$CLASSES" && xargs -r rm -f)
  rm -rf "$BUILD/kotlin-classes"
fi
for l in "$BUILD"/maven-status/maven-compiler-plugin/compile/*/createdFiles.lst; do
  if [ -f "$l" ]; then (cd "$CLASSES" && xargs -r rm -f < "$l"); rm -f "$l"; fi
done
# each AAR once (an AAR the pom adds later is exploded by the next build)
for f in "$AARFILES"/*.aar; do
    n=$(basename "$f" .aar)
    [ -d "$AARS/$n" ] && continue
    mkdir -p "$AARS/$n"
    unzip -q -o "$f" -d "$AARS/$n"
    # aapt1 compatibility of aapt2-era library res: <id name=x/> -> <item type=id>, no format= on android: attrs
    if [ -d "$AARS/$n/res" ]; then
      find "$AARS/$n/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    fi
    chmod -R u+rwX "$AARS/$n"   # some AAR entries are stored with mode 000
    for j in "$AARS/$n/classes.jar" "$AARS/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES"; fi
    done
    rm -f "$CLASSES/module-info.class" "$CLASSES/META-INF/MANIFEST.MF"
    chmod -R u+rwX "$CLASSES"   # some jar entries too
done
# res dirs and packages of the libraries
SARGS=(); PKGS=()
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then SARGS+=(-S "$d/res"); fi
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
EXTRAS=$(printf '%s\n' ${EXTRA//:/ } "${PKGS[@]}" | grep -v "^$PKG\$" | sort -u | paste -sd: -)
rm -rf "$GEN" "$BUILD/resources.ap_"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${SARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FWRES" \
  --custom-package "$PKG" --extra-packages "$EXTRAS" \
  -J "$GEN" -F "$BUILD/resources.ap_" 2>&1 | grep -v "^warning: string '.*' has no default translation" || true
[ -f "$BUILD/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
# test_config.properties for Robolectric (binary resources)
mkdir -p "$BUILD/generated-test-resources/com/android/tools"
cat > "$BUILD/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS
echo "android-prep: $(ls "$AARS" | wc -l) aars, R for $PKG + $(echo "$EXTRAS" | tr ':' '\n' | wc -l) extra packages"
