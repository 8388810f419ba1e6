#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources for aapt) and links every
# resource with Debian's aapt into R classes and the resources apk that Robolectric loads.
set -euo pipefail
target="$1"; framework="$2"
aars="$target/aar-unpacked"; classes="$target/classes"; gen="$target/generated-sources/r"
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$classes" "$gen"
resdirs=(); packages=()
for aar in "$target"/aar/*.aar; do
  dir="$aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 reads no aapt2-only <id name="x"/> items
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.apk"
