#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars: their classes go into
# target/classes; aapt (v1) makes R and target/resources.ap_ from src/main/res and the AARs' res.
set -euo pipefail
t=target
[ -z "$(find pom.xml build src/main/res src/main/AndroidManifest.xml -newer $t/resources.ap_ 2>/dev/null || echo new)" ] && exit 0
rm -rf $t/aar $t/generated-sources/aapt
mkdir -p $t/aar $t/classes $t/generated-sources/aapt
res=() pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x module-info.class -d $t/classes
  done
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    # aapt v1 reads neither <id name=>, format= on android: attributes, nor @id/ to an id not yet made
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/aapt -F $t/resources.new
find $t/generated-sources/aapt -name R.java -print0 | xargs -0 javac -nowarn -encoding UTF-8 -d $t/classes
mv $t/resources.new $t/resources.ap_
