#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in the generate-sources phase.
# Needs: bash, unzip, javac (the JDK running Maven), aapt (Debian "aapt"), framework-res.apk (Debian "android-framework-res").
#
# Inputs (environment, set in pom.xml):
#   BASEDIR        project root: src/main/AndroidManifest.xml, src/main/res, src/main/assets
#   BUILD_DIR      ${project.build.directory}
#   AAPT           aapt1 executable                     (default: aapt)
#   FRAMEWORK_RES  framework-res.apk to link against     (default: the Debian one, API 29)
#   JAVA_RELEASE   --release for the R classes            (default: 17)
#   $BUILD_DIR/android/aars-main.txt   ':'-separated AAR files, compile+runtime scope (dependency:build-classpath)
#   $BUILD_DIR/android/aars-all.txt    the same, test scope included
#
# Outputs:
#   $BUILD_DIR/android/aar/<file name>/     every AAR unpacked (its res/ rewritten for aapt1, see sanitize_res)
#   $BUILD_DIR/classes/                     classes.jar + libs/*.jar of every main AAR, and the compiled R classes
#   $BUILD_DIR/test-classes/                classes.jar of every test-only AAR (androidx.test:monitor, ...)
#   $BUILD_DIR/generated-sources/r/         R.java of the app package and of every AAR package (same ids)
#   $BUILD_DIR/android/resources.ap_        compiled resources + binary manifest + assets -> Robolectric android_resource_apk
#   $BUILD_DIR/android/AndroidManifest.xml  the manifest given to aapt                     -> Robolectric android_merged_manifest
#   $BUILD_DIR/android/R.txt                every resource symbol with its id
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVA_RELEASE=${JAVA_RELEASE:-17}
JAVAC=${JAVA_HOME:+$JAVA_HOME/bin/}javac
[ -x "${JAVA_HOME:-}/bin/javac" ] || JAVAC=javac

work=$BUILD_DIR/android
gen=$BUILD_DIR/generated-sources/r
classes=$BUILD_DIR/classes
test_classes=$BUILD_DIR/test-classes

die() { echo "android-prepare: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null || die "'$AAPT' not found: apt-get install -y aapt android-framework-res"
[ -f "$FRAMEWORK_RES" ]        || die "$FRAMEWORK_RES missing: apt-get install -y android-framework-res"
command -v unzip >/dev/null    || die "unzip not found: apt-get install -y unzip"
[ -f "$BASEDIR/src/main/AndroidManifest.xml" ] || die "src/main/AndroidManifest.xml missing"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t main_aars < <(split "$work/aars-main.txt")
mapfile -t all_aars  < <(split "$work/aars-all.txt")
declare -A is_main=()
for a in "${main_aars[@]}"; do is_main[$a]=1; done

# ---- 0. the set of AARs changed since the last build: their old classes must go, so start those outputs afresh
if ! cmp -s "$work/aars-all.txt" "$work/aars-all.last" 2>/dev/null; then
  rm -rf "$work/aar" "$classes" "$test_classes" "$BUILD_DIR/maven-status" "$work/resources.ap_"
fi
# target/classes emptied by hand: unpack and compile again
[ -f "$classes/.android-prepare" ] || rm -rf "$work/aar" "$work/resources.ap_"
mkdir -p "$work/aar" "$classes" "$test_classes"

# AARs are built by aapt2, whose values syntax aapt1 partly rejects. In the unpacked copy (and in a copy of the app's res):
#  - <id name="x"/>                         -> <item type="id" name="x"/>  aapt1: "Found tag id where item is expected"
#  - <attr format="..." name="android:y"/>  -> <attr name="android:y"/>    aapt1: "Attribute "android:y" has already been defined"
#  - "@id/x" in layout, xml, menu ... files -> "@+id/x"                    aapt1 cannot refer to an id declared later in a file
sanitize_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$1" -name '*.xml' -type f -not -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

unpack_classes() { # $1 = unpacked AAR, $2 = destination directory
  local jar tmp f
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    tmp=$(mktemp -d)
    unzip -qo "$jar" -d "$tmp"
    # keep META-INF/*.kotlin_module (Kotlin needs them); drop jar manifests, signatures, module descriptors
    rm -f "$tmp"/META-INF/MANIFEST.MF "$tmp"/META-INF/*.SF "$tmp"/META-INF/*.RSA "$tmp"/META-INF/*.DSA "$tmp"/module-info.class
    # service registrations of several libraries are concatenated, not overwritten
    if [ -d "$tmp/META-INF/services" ]; then
      mkdir -p "$2/META-INF/services"
      for f in "$tmp"/META-INF/services/*; do cat "$f" >> "$2/META-INF/services/${f##*/}"; echo >> "$2/META-INF/services/${f##*/}"; done
      rm -rf "$tmp/META-INF/services"
    fi
    cp -r "$tmp/." "$2/"
    rm -rf "$tmp"
  done
}

# ---- 1. unpack every AAR (once), its classes into target/classes (main) or target/test-classes (test only)
for a in "${all_aars[@]}"; do
  dir=$work/aar/$(basename "$a" .aar)
  [ -f "$dir/.unpacked" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$a" -d "$dir"
  sanitize_res "$dir/res"
  if [ -n "${is_main[$a]:-}" ]; then unpack_classes "$dir" "$classes"; else unpack_classes "$dir" "$test_classes"; fi
  touch "$dir/.unpacked"
done
cp "$work/aars-all.txt" "$work/aars-all.last"

# ---- 2. aapt, unless nothing it reads changed since the last run
inputs=("$BASEDIR/src/main/AndroidManifest.xml" "$BASEDIR/src/main/res" "$BASEDIR/src/main/assets" "$0")
if [ -f "$work/resources.ap_" ] && [ -z "$(find "${inputs[@]}" -newer "$work/resources.ap_" 2>/dev/null | head -1)" ]; then
  echo "android-prepare: resources up to date"
  exit 0
fi

res_args=()
rm -rf "$work/res-app"
if [ -d "$BASEDIR/src/main/res" ]; then
  cp -r "$BASEDIR/src/main/res" "$work/res-app"
  sanitize_res "$work/res-app"
  res_args+=(-S "$work/res-app")            # first -S wins: the app overrides its libraries
fi
packages=()
assets=$work/assets
rm -rf "$assets"; mkdir -p "$assets"
for a in "${main_aars[@]}"; do
  dir=$work/aar/$(basename "$a" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # an AAR whose R.txt lists symbols has code that reads <its package>.R
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$assets/"   # the app's assets win

cp "$BASEDIR/src/main/AndroidManifest.xml" "$work/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen"
echo "android-prepare: aapt over the app + ${#packages[@]} library packages"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$work/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -A "$assets" \
  -J "$gen" \
  --extra-packages "$extra" \
  --output-text-symbols "$work" \
  -F "$work/resources.ap_.tmp"

# ---- 3. compile the R classes once, into target/classes: handing their ~40k lines per package to kotlinc and
#         javac as sources costs both compilers far more than this one javac run
find "$gen" -name R.java -print0 | xargs -0 "$JAVAC" -nowarn -encoding UTF-8 --release "$JAVA_RELEASE" -implicit:none -d "$classes"
mv "$work/resources.ap_.tmp" "$work/resources.ap_"   # last: marks the step done
touch "$classes/.android-prepare"
