#!/bin/bash
# Resource step of the build, run by Maven in generate-sources (Android's own build would do this):
# unpacks the AARs that Maven copied, puts their classes where javac and the tests see them, packs
# the app's res/ with the libraries' res/ through Debian's aapt, keeps the libraries' R classes (the
# app's R is the committed one, whose numbers res/values/public.xml pins), and tells Robolectric
# where the packed resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/lib-ids" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/lib-ids/values" "$T/generated-sources/r" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools"

for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -d "$T/aar/$name" ]; then continue; fi
  out=$T/classes
  case $aar in "$T"/test-aars/*) out=$T/test-classes ;; esac
  unzip -q -o "$aar" -d "$T/aar/$name"
  for jar in "$T/aar/$name"/classes.jar "$T/aar/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out"; fi
  done
  # Only the app's libraries bring resources into the app.
  if [ "$out" = "$T/test-classes" ]; then rm -rf "$T/aar/$name/res"; fi
done

# aapt1 rejects three things in newer library res/; each is fixed on the unpacked copies.
find "$T"/aar/*/res -path '*/values*/*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T"/aar/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/lib-ids/values/ids.xml"

# The first -S wins, so libraries that override others come first.
res=(-S src/main/res)
packages=()
for name in material-1.4.0 appcompat-1.3.1 $(ls "$T/aar"); do
  dir=$T/aar/$name
  if [ -d "$dir/res" ] && [[ " ${res[*]} " != *" $dir/res "* ]]; then res+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ] && [ -f "$T/aars/$name.aar" ]; then
    package=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [[ " ${packages[*]:-} " != *" $package "* ]]; then packages+=("$package"); fi
  fi
done
res+=(-S "$T/lib-ids")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# A number in aapt's R for the app that differs from the committed R.java means a wrong pin.
generated=$T/generated-sources/r/com/nortevan/btips/R.java
python3 - "$generated" src/main/java/com/nortevan/btips/R.java <<'EOF'
import re, sys
def ids(path):
    out, kind = {}, None
    for line in open(path):
        m = re.search(r'class (\w+) \{', line)
        if m: kind = m.group(1)
        m = re.search(r'int (\w+) ?= ?(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable': out[kind + '.' + m.group(1)] = int(m.group(2), 0)
    return out
made, committed = ids(sys.argv[1]), ids(sys.argv[2])
wrong = [k for k in made if k in committed and made[k] != committed[k]]
if wrong:
    sys.exit('aapt gave other numbers than R.java for: ' + ', '.join(wrong))
EOF
rm "$generated"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.nortevan.btips
EOF
