#!/usr/bin/env bash
# Android resources and AAR libraries for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources (see pom.xml):
#     android-resources.sh <basedir> <buildDirectory> <appPackage>
# Reads (written just before by maven-dependency-plugin:build-classpath, in POM order):
#     <build>/aar/main.list   AARs of the compile class path
#     <build>/aar/test.list   AARs of the test class path (main ones + test-only ones such as androidx.test:monitor)
# Writes:
#     <build>/aar/exploded/NNN-artifact-version/   each AAR unpacked
#     <build>/classes/          classes.jar (+ libs/*.jar) of every main AAR, so javac and surefire see them
#     <build>/test-classes/     the same for test-only AARs
#     <build>/generated-sources/aapt/   R.java for the app (final ids) and for every library package
#     <build>/aar/resources.ap_ compiled resources + binary manifest, loaded by Robolectric (android_resource_apk)
#     <build>/aar/R.txt         all symbols
# Needs: aapt (Debian package aapt, v1) and /usr/share/android-framework-res/framework-res.apk (android-framework-res).
set -euo pipefail
BASEDIR=$(cd "$1" && pwd); BUILD=$2; APP_PACKAGE=$3
case "$BUILD" in /*) ;; *) BUILD="$BASEDIR/$BUILD";; esac
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"; APP_ASSETS="$BASEDIR/src/main/assets"
AAR="$BUILD/aar"; EXPLODED="$AAR/exploded"; GEN="$BUILD/generated-sources/aapt"

command -v "$AAPT" >/dev/null || { echo "ERROR: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES not found (apt-get install android-framework-res)" >&2; exit 1; }

unpack() { # unpack <zip> <dir>: unzip if present (fast), else the JDK's jar tool
  mkdir -p "$2"
  if [ -z "${NO_UNZIP:-}" ] && command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
aars_in() { tr ':' '\n' < "$1" | grep -E '\.aar$' || true; }
mapfile -t MAIN < <(aars_in "$AAR/main.list")
mapfile -t ALL < <(aars_in "$AAR/test.list")
declare -A IS_MAIN=(); for f in "${MAIN[@]}"; do IS_MAIN[$f]=1; done

# 1. unpack each AAR (again only if the .aar changed), its classes onto the right class path
declare -A DIR=(); i=0; mkdir -p "$EXPLODED"
for f in "${ALL[@]}"; do
  i=$((i+1)); ver=$(basename "$(dirname "$f")"); art=$(basename "$(dirname "$(dirname "$f")")")
  d="$EXPLODED/$(printf %03d $i)-$art-$ver"; DIR[$f]=$d
  if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then rm -rf "$d"; unpack "$f" "$d"; touch "$d/.stamp"; fi
  if [ -n "${IS_MAIN[$f]:-}" ]; then out="$BUILD/classes"; else out="$BUILD/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unpack "$j" "$out"; fi; done
done
for d in "$EXPLODED"/*; do   # drop AARs no longer in the build
  keep=0; for f in "${ALL[@]}"; do [ "${DIR[$f]}" = "$d" ] && keep=1; done; [ $keep = 1 ] || rm -rf "$d"
done

# 2. resource directories: the app's first (highest priority), the stand-ins', then the main AARs in POM order
RES_DIRS=(); [ -d "$APP_RES" ] && RES_DIRS+=("$APP_RES")
[ -d "$BASEDIR/stubs/res" ] && RES_DIRS+=("$BASEDIR/stubs/res")   # resources of the stand-ins under stubs/
PKGS=(); LIB_RES=()
for f in "${MAIN[@]}"; do
  d=${DIR[$f]}
  if [ -d "$d/res" ]; then RES_DIRS+=("$d/res"); LIB_RES+=("$d/res"); fi
  # every library whose R.txt is not empty (or that has res/ but no R.txt) has code that reads
  # <its package>.R: generate that class too
  if [ -s "$d/R.txt" ] || { [ ! -f "$d/R.txt" ] && [ -d "$d/res" ]; }; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ]; then PKGS+=("$p"); fi
  fi
done
# aapt2-only syntax that aapt v1 rejects ("Found tag id where item is expected"), in lifecycle >= 2.3,
# savedstate >= 1.1, activity >= 1.5: <id name="x"/> means exactly <item type="id" name="x"/>.
for r in "${LIB_RES[@]}"; do
  for x in "$r"/values*/*.xml; do
    if [ -f "$x" ] && grep -q '<id name=' "$x"; then sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$x"; fi
  done
done
# aapt v1 rejects forward references to ids (@id/x before any @+id/x) that aapt2 accepts (materialdrawer's
# layouts have them): declare every referenced id in an extra, lowest-priority resource directory.
EXTRA="$AAR/extra-res"; rm -rf "$EXTRA"; mkdir -p "$EXTRA/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_.]+' "${RES_DIRS[@]}" | sed 's#^@id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#' || true
  echo '</resources>'; } > "$EXTRA/values/aapt1_forward_ids.xml"
RES_DIRS+=("$EXTRA")

# 3. one aapt run: R.java (app ids final; same ids in every --extra-packages R) + resources.ap_
ARGS=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES")
for r in "${RES_DIRS[@]}"; do ARGS+=(-S "$r"); done
[ -d "$APP_ASSETS" ] && ARGS+=(-A "$APP_ASSETS")
EXTRA_PKGS=$(printf '%s\n' "${PKGS[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
[ -n "$EXTRA_PKGS" ] && ARGS+=(--extra-packages "$EXTRA_PKGS")
rm -rf "$GEN"; mkdir -p "$GEN"
ARGS+=(-J "$GEN" --output-text-symbols "$AAR" -F "$AAR/resources.ap_")
"$AAPT" "${ARGS[@]}"

# 4. BuildConfig for the app package, as the Android Gradle plugin would write it (unless the app has its own)
BC_DIR="$GEN/${APP_PACKAGE//.//}"
if [ ! -f "$BASEDIR/src/main/java/${APP_PACKAGE//.//}/BuildConfig.java" ]; then
  vcode=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
  vname=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
  cat > "$BC_DIR/BuildConfig.java" <<JAVA
package $APP_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${vcode:-1};
  public static final String VERSION_NAME = "${vname:-1.0}";
}
JAVA
fi
mkdir -p "$BUILD/robolectric-tmp"   # java.io.tmpdir of the tests (Robolectric unpacks its native runtime assets there)
echo "android-resources: ${#ALL[@]} AARs (${#MAIN[@]} main, $(( ${#ALL[@]} - ${#MAIN[@]} )) test-only); R for $APP_PACKAGE + ${#PKGS[@]} library packages; $AAR/resources.ap_"
