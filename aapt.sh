#!/usr/bin/env bash
# Links the app's res with the res of every library AAR through Debian's aapt (v1, against
# framework-res of API 29), writing R for the app and for each library package, and the resource
# file that Robolectric loads. The AARs' classes are unpacked into target/classes.
set -euo pipefail
target=$1
work=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # aapt v1 rejects three forms newer tools accept.
  find "$dir/res" -path '*/values*/*.xml' -exec perl -pi -e 's/<id name=/<item type="id" name=/g' {} +
  find "$dir/res" -path '*/values*/*.xml' -exec perl -pi -e 's/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  res_args+=(-S "$dir/res")
  packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
