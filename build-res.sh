#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files, then has aapt make R (app resources
# first, then each AAR's res/) and target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
res=()
for aar in target/aar-files/*.aar; do
    dir=target/aars/$(basename "$aar" .aar)
    [ -d "$dir" ] || python3 -m zipfile -e "$aar" "$dir"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --auto-add-overlay \
    --extra-packages com.evvezo.smartschool.elseschools:android.support.v4:android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:com.daimajia.slider.library:com.github.sundeepk.compactcalendarview \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
