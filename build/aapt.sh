#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and links the app's resources with aapt.
set -e
out=$1
cd "$(dirname "$0")/.."
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res_args=() pkgs=com.quanevan.tyty.common
for aar in "$out"/aars/main/*.aar "$out"/aars/test/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  case "$aar" in
    "$out/aars/main/"*) dest=classes ;;
    *) [ -f "$out/aars/main/$(basename "$aar")" ] && continue; dest=test-classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/$dest" -x 'META-INF/*'
  if [ "$dest" = classes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages "$pkgs" -F "$out/resources.ap_"
echo "android_resource_apk=$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
