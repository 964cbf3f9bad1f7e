#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res for aapt) and runs
# Debian's aapt: the R classes of the app, the launcher and the androidx libraries, and
# target/resources.ap_ (resource table and assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aar=$target/aar
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$aar/res"

unpack() { # aar file, class dir
  local name; name=$(basename "$1" .aar)
  rm -rf "$aar/x/$name"; mkdir -p "$aar/x/$name"
  unzip -qo "$1" -d "$aar/x/$name"
  [ -f "$aar/x/$name/classes.jar" ] && unzip -qo "$aar/x/$name/classes.jar" -d "$2"
  true
}
res_args=()
for f in "$aar"/main/*.aar; do
  unpack "$f" "$target/classes"
  name=$(basename "$f" .aar)
  if [ -d "$aar/x/$name/res" ] && [ -n "$(ls -A "$aar/x/$name/res")" ]; then
    res_args+=(-S "$aar/x/$name/res")
  fi
done
for f in "$aar"/test/*.aar; do
  [ -e "$f" ] && unpack "$f" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.g3367.mxsj:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.constraintlayout.widget \
  -J "$gen" -F "$target/resources.ap_"
