#!/bin/bash
# Debian's aapt (v1) for Android resources + AAR classes on the class path.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote the AAR lists
# target/aars.txt (compile/runtime) and target/test-aars.txt (test only), ':'-separated paths in ~/.m2.
# Out: each AAR's classes.jar unpacked into target/classes (test ones: target/test-classes),
#      R.java for the package given (com.torletra.skyline.R is a source file) and every library package
#      -> target/generated-sources/aapt, compiled resources + manifest -> target/resources.ap_
set -euo pipefail
T=$1 FW=$2 PKG=$3                    # build dir, framework-res.apk, package of the app's R
X=$T/aar-unpacked
rm -rf "$X" "$T/generated-sources/aapt"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
IFS=: read -ra aars < "$T/aars.txt" || true
IFS=: read -ra test_aars < "$T/test-aars.txt" || true

res=() pkgs=
for aar in "${aars[@]}"; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects three things aapt2 wrote into these AARs: <id name=".."/> (lifecycle, savedstate),
    # format= on an android: attr (constraintlayout), @id/x before @+id/x in one layout (material)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  # an R class in every library package whose code uses resources
  if [ -s "$d/R.txt" ]; then pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
for aar in "${test_aars[@]}"; do       # androidx.test:monitor etc.: classes only
  unzip -p "$aar" classes.jar > "$X/test.jar" && unzip -qo "$X/test.jar" -d "$T/test-classes"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FW" --custom-package "$PKG" \
  --extra-packages "${pkgs#:}" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
