#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars: unpacks their classes
# into target/classes, compiles the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_, compiles the R classes and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/gen" "$target/lstar"
mkdir -p "$target/aar" "$target/gen" "$target/classes" "$target/lstar/res/values"

# aapt, without its harmless warnings about resource entry counts.
aapt_quiet() {
  aapt "$@" 2>&1 | { grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' || true; }
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt1 does not read the <id name="x"/> shorthand.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.lifecycle.ktx's R is the project's own, in src/main/java.
  if [ -s "$dir/R.txt" ] && [ -n "$package" ] && [ "$package" != androidx.lifecycle.ktx ]; then
    packages+=("$package")
  fi
done

# core declares android:lStar, which framework-res.apk (API 29) lacks: a stub "android" package adds it.
cat > "$target/lstar/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$target/lstar/res/values/attrs.xml" <<'XML'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
XML
aapt_quiet package -f -x -M "$target/lstar/AndroidManifest.xml" -S "$target/lstar/res" -I "$framework" -F "$target/lstar/lstar.apk"

aapt_quiet package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -I "$target/lstar/lstar.apk" -J "$target/gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

find "$target/gen" -name R.java > "$target/gen/sources.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/gen/sources.txt"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.soywiz.apps.zipimageviewer
PROPS
