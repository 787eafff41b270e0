#!/usr/bin/env bash
# Puts the AARs (target/aar/*.aar) into the build: their classes.jar into target/classes
# (androidx.test's into target/test-classes), their res beside src/main/res through Debian's aapt,
# which writes the R classes of the app's packages and of every AAR with resources, and the
# resource apk that Robolectric reads (test_config.properties).
set -euo pipefail
target=$1; framework=$2
base=$(cd "$target/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
# packages whose R the app's own code imports, beside the manifest's package
pkgs="com.zalmevik.hiclass:com.daldatia:com.ralvovo:com.beltemex:com.resources"
res=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  case $(basename "$dir") in monitor) out=$target/test-classes ;; *) out=$target/classes ;; esac
  if [ ! -e "$dir/.unzipped" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      # aapt 1 takes no <id name="x"/> in values
      { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    fi
    touch "$dir/.unzipped"
  fi
  if [ -d "$dir/res" ] && [ "$out" = "$target/classes" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$pkgs"
# the first commit holds the app's Manifest class (its custom permissions) itself
rm -f "$gen/com/zalmevik/edu/hiclass/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.zalmevik.edu.hiclass
PROPS
