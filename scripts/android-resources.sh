#!/bin/bash
# Makes R.java (the app's and the libraries' that their classes read) and the resource APK that
# Robolectric loads, with Debian's aapt. The AARs' res/ are overlaid on the app's; aapt (v1, linking
# against Debian's API 29 framework-res.apk) lacks a few newer forms, so their copies are adjusted:
# <id> tags become <item type="id">, and attributes and values that API 29 does not know
# (clipToOutline, windowSplashScreen*, lStar, the widget radius and dynamic colours) are dropped.
# usage: android-resources.sh <basedir> <target dir> <java out dir> <extra R packages, ':'-separated>
set -euo pipefail
BASE=$1; TGT=$2; JOUT=$3; PKGS=$4
FW=/usr/share/android-framework-res/framework-res.apk
RES=$TGT/aarres
rm -rf "$RES"; mkdir -p "$RES"
S=()
for f in "$TGT"/aar/main/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" 'res/*' -d "$RES/$n" 2>/dev/null || true
  [ -d "$RES/$n/res" ] && [ -n "$(find "$RES/$n/res" -type f | head -1)" ] && S+=(-S "$RES/$n/res")
done
grep -rl "<id name" "$RES"/*/res/values*/ 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
grep -rlE 'android:(clipToOutline|windowSplashScreen|lStar)' "$RES"/*/res 2>/dev/null | xargs -r perl -0pi -e \
  's#<item name="android:(clipToOutline|windowSplashScreen\w*)">.*?</item>##gs; s# android:clipToOutline="[^"]*"##g; s#<attr name="android:lStar"\s*/>##g; s# android:lStar="[^"]*"##g'
sed -i 's#@android:dimen/system_app_widget_background_radius#16dp#g' "$RES"/glance-appwidget-*/res/drawable-v31/*.xml
rm -rf "$RES"/glance-1*/res/values-v31 "$RES"/glance-1*/res/values-night-v31
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" -J "$JOUT" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${S[@]}" -A "$BASE/src/main/assets" \
  -I "$FW" -F "$TGT/resources.ap_"
