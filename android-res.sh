#!/bin/sh
# Does for Maven what Android's own build does with AARs: takes each library's classes.jar onto
# the class path (target/classes, or target/test-classes for test libraries), links the app's and
# the libraries' res/ with aapt into R classes and a resource APK, and tells Robolectric where
# that APK and the manifest are.
set -e
top=$PWD
t=$top/target
res="-S $top/src/main/res"
packages=""
rm -rf "$t/aar/x"
for scope in main test; do
  classes=$t/classes
  [ $scope = test ] && classes=$t/test-classes
  mkdir -p "$classes"
  for aar in "$t"/aar/$scope/*.aar; do
    x=$t/aar/x/$(basename "$aar" .aar)
    mkdir -p "$x"
    (cd "$x" && jar xf "$aar" classes.jar AndroidManifest.xml res)
    (cd "$classes" && jar xf "$x/classes.jar")
    [ $scope = test ] && continue
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")"
    if [ -d "$x/res" ]; then
      # aapt 10 knows no <id name="..."/>, only the older <item type="id" .../>
      find "$x/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res="$res -S $x/res"
    fi
  done
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
  -M "$top/src/main/AndroidManifest.xml" $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zalnelix.paradar2
END
