#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar/, puts their classes on the class path
# (target/classes, or target/test-classes for test AARs), rewrites the aapt2-only forms in
# their res/ for Debian's aapt v1, and runs aapt: R classes and the resource apk Robolectric loads.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-sources/r
unzip_to() { python3 -c 'import sys,zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$1" "$2"; }
resdirs=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e $T/aar/main/$(basename "$aar") ] && continue
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -e "$d/.done" ]; then
      rm -rf "$d"; unzip_to "$aar" "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip_to "$j" $out; done
      if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
          -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$d/.done"
    fi
    if [ $scope = main ] && [ -d "$d/res" ]; then
      resdirs+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${resdirs[@]}" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra"
