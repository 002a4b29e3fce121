#!/usr/bin/env bash
# Makes R and target/resources.ap_ from the app's and the given AARs' res, and puts the AARs' classes in target/classes.
set -e
t=target/aar
rm -rf $t target/generated-sources/r; mkdir -p $t target/classes target/generated-sources/r
res=() packages=()
for aar in "$@"; do
    d=$t/$(basename "$aar" .aar)
    unzip -qo "$aar" -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes
    # aapt v1 takes ids only as <item type="id"/>
    [ -d $d/res ] && res+=(-S $d/res) && find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${packages[*]}") \
    -m -J target/generated-sources/r -F target/resources.ap_
