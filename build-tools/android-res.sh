#!/bin/bash
# Android resources for a plain Maven build. Args: <android-all.jar> <target dir>; reads <target>/aars.txt
# (the AARs in class-path order). Writes target/classes (AAR classes), target/generated-sources/r (R.java),
# target/resources.ap_ and target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
FW_JAR=$1; T=$2; B=$(cd "$(dirname "$0")/.." && pwd); PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
# 1. aapt v1 cannot read android-all's API 35 resources.arsc as is: rewrite it once in the old layout.
FW=$T/android-framework.apk
if [ ! -f "$FW" ]; then java "$B/build-tools/FixArsc.java" "$FW_JAR" "$FW"; fi
# 2. unpack every AAR; rewrite aapt2-only XML for aapt v1 (<macro> inlined, <id>, format= on android: attrs,
#    % dimens, forward @id/ references);
#    put classes.jar (and libs/*.jar) into target/classes.
S=(); P=()
for a in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$T/aar/$(basename "$(dirname "$(dirname "$(dirname "$a")")")")-$(basename "$a" .aar)  # group dir too: two AARs may share a name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    if [ -d "$d/res" ]; then
      { grep -rho '<macro name="[^"]*">[^<]*</macro>' "$d/res" | sed 's/[&|\\]/\\&/g' |
          sed 's#<macro name="\([^"]*\)">\(.*\)</macro>#s|@macro/\1\\b|\2|g#' || true
        echo 's#<macro [^>]*>[^<]*</macro>##g; s#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        echo 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
        echo 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
        echo 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
      } > "$T/fix.sed"
      find "$d/res" -name '*.xml' -exec sed -i -E -f "$T/fix.sed" {} +
      find "$d/res" -path '*/values*' -prune -o -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d "$T/classes" -x 'META-INF/*'; fi
    done
  fi
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# 3. one resource APK, and R.java for the app and for every library package that has resources
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" -S "$B/src/main/res" "${S[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/resources.ap_"
# 4. tell Robolectric where they are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
