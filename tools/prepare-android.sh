#!/usr/bin/env bash
# Unpacks the AARs of the build and runs Debian's aapt on the app's res and theirs:
# target/classes gets the AARs' classes, target/resources.ap_ the compiled resources,
# target/generated-sources/r the app's R and one R per library package (constant ids).
set -euo pipefail
base="$1"; out="$2"
aars="$out/aar"; gen="$out/generated-sources/r"
rm -rf "$aars" "$gen" "$out/r-txt"
mkdir -p "$aars" "$gen" "$out/r-txt" "$out/classes" "$out/test-classes"

for f in "$out"/aar-files/main/*.aar; do
  d="$aars/$(basename "$f" .aar)"
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
done
for f in "$out"/aar-files/test/*.aar; do
  t=$(mktemp -d); unzip -qo "$f" classes.jar -d "$t" && unzip -qo "$t/classes.jar" -d "$out/test-classes"; rm -rf "$t"
done

# aapt1 does not read some forms that aapt2 accepts
for d in "$aars"/*; do
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
done

for d in "$aars"/*; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"; done
done

res=(-S "$base/src/main/res")
for d in "$aars"/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --output-text-symbols "$out/r-txt" \
  -F "$out/resources.ap_"

# one R per library package, holding its R.txt symbols with the merged values
app=br.com.pelvoria.exageradofriedchicken
for d in "$aars"/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in ""|"$app"|me.dm7.barcodescanner.zxing) continue;; esac
  dir="$gen/${pkg//.//}"; [ -f "$dir/R.java" ] && continue
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR==NR { v[$2" "$3]=$0; next }
    { k=$2" "$3; if (k in v) want[$2]=want[$2] v[k] "\n" }
    END {
      print "package " pkg ";\npublic final class R {"
      for (t in want) {
        print "  public static final class " t " {"
        n=split(want[t], lines, "\n")
        for (i=1;i<=n;i++) {
          if (lines[i]=="") continue
          split(lines[i], f, " ")
          val=lines[i]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
          if (f[1]=="int[]") print "    public static final int[] " f[3] " = " val ";"
          else print "    public static final int " f[3] " = " val ";"
        }
        print "  }"
      }
      print "}"
    }' "$out/r-txt/R.txt" "$d/R.txt" > "$dir/R.java"
done
