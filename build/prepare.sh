#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the library AARs into the class folders,
# renames the androidx lifecycle classes to the android.arch names that Support Library 28 calls
# and androidx ExifInterface to the android.support.media name that Picasso calls,
# copies the machine's DejaVu fonts (Debian fonts-dejavu-core) in as the quote maker's font assets,
# makes R and the resource apk with aapt for the app and each AAR, and makes the quotes server
# stand-in's self-signed TLS certificate for its two host names with keytool.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-test-classes $t/generated-sources/r $t/test-classes/com/android/tools
rm -rf $t/aar-x && mkdir -p $t/aar-x
unpack() { # aar, class folder
  local d=$t/aar-x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  return 0
}
for a in $t/aar/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar-test/*.aar; do unpack "$a" $t/aar-test-classes; done
rm -rf $t/lifecycle-x && mkdir -p $t/lifecycle-x
for a in $t/lifecycle/*; do
  case $a in
    *.aar) unzip -qo "$a" classes.jar -d $t/lifecycle-x/tmp && unzip -qo $t/lifecycle-x/tmp/classes.jar -d $t/lifecycle-x/in -x 'META-INF/*' ;;
    *.jar) unzip -qo "$a" -d $t/lifecycle-x/in -x 'META-INF/*' ;;
  esac
done
java -cp "$(ls $t/asm/*.jar | tr '\n' ':')" build/Relocate.java $t/lifecycle-x/in $t/classes
mkdir -p $t/assets/fonts
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf /usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf $t/assets/fonts/
pkgs=()
res=()
for d in $t/aar-x/*/; do
  [ -f "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs+=("$p")
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $t/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
[ -f $t/quotes-server.p12 ] || keytool -genkeypair -keystore $t/quotes-server.p12 -storetype PKCS12 \
  -storepass stand-in -alias quotes-server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=quotes-server.example -ext SAN=dns:quotes-server.example,dns:quotes.example
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=hindi.sms.shayari
PROPS
