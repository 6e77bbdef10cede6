#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs onto the class path and runs aapt over the app's and the
# libraries' resources, giving target/r/**/R.java and target/resources.ap_ for Robolectric; the app's assets go
# into that APK too, where AssetManager.open finds them (as on a device).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# R constants are inlined: stale classes would keep old ids
rm -rf $T/classes $T/r $T/aar-x
mkdir -p $T/classes $T/r $T/aar-x
res=()
pkgs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 refuses a format on a redefined android: attribute
        find "$dir/res" -path '*values*' -name '*.xml' -exec \
            sed -i -E 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
        res+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # the project ships androidx.cardview's R itself
        [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
    --extra-packages "$extra" -J $T/r -F $T/resources.ap_
