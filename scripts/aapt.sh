#!/usr/bin/env bash
# Unpacks the AndroidX aars that Maven copied to target/aar and makes R and the resource table
# (target/resources.ap_) with Debian's aapt. Run by maven-antrun-plugin in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar-test-classes $t/generated-sources/r $t/aar-res

unpack_classes() { # aar, folder
    rm -rf $t/aar-tmp && mkdir -p $t/aar-tmp
    unzip -q -o "$1" classes.jar -d $t/aar-tmp 2>/dev/null || return 0
    unzip -q -o $t/aar-tmp/classes.jar -d "$2" -x 'META-INF/*'
}

res_args=()
for aar in $t/aar/runtime/*.aar; do
    unpack_classes "$aar" $t/classes
    name=$(basename "$aar" .aar)
    rm -rf "$t/aar-res/$name"
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
        unzip -q -o "$aar" 'res/*' -d "$t/aar-res/$name"
        # aapt 10 does not know the <id name="x"/> tag of newer aars.
        find "$t/aar-res/$name/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$t/aar-res/$name/res")
    fi
done
for aar in $t/aar/provided/*.aar; do unpack_classes "$aar" $t/classes; done
for aar in $t/aar/test/*.aar; do unpack_classes "$aar" $t/aar-test-classes; done

aapt package -f -m --auto-add-overlay \
    --extra-packages androidx.activity:androidx.core:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
