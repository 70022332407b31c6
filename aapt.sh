#!/usr/bin/env bash
# Generates R with Debian's aapt from src/main/res and the AARs' resources, and tells Robolectric where they are.
set -e
t=target; res=""; pkgs=com.solmero.vrcinema
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/assets
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay --extra-packages $pkgs -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  $PWD/$t/resources.ap_ $PWD/src/main/AndroidManifest.xml $PWD/$t/assets > $t/test-classes/com/android/tools/test_config.properties
