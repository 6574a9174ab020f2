#!/bin/bash
# Builds the Android side of the app without Gradle: puts the unpacked libraries' classes on the class path,
# pins the ids of the first commit's id table (src/main/java/com/zw/pis/R.java and R$id.java), compiles the app's
# res with every library's res through Debian's aapt, and tells Robolectric where the results are.
set -e
cd "$(dirname "$0")/.."
root=$(pwd)
lib=$root/target
t=${OUT:-$lib}   # OUT: another folder for the compiled resources (the libraries stay in target/)
fw=/usr/share/android-framework-res/framework-res.apk
table=src/main/java/com/zw/pis
mkdir -p "$lib/aars" "$lib/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

# The libraries' classes (and jars they bundle) go into target/classes, which every class path has.
stamp=$lib/aars/.classes-unpacked
if [ ! -f "$stamp" ]; then
  for aar in "$lib"/aar-files/*.aar; do
    unzip -qo "$aar" -d "$lib/aars/$(basename "$aar" .aar)"
  done
  for jar in "$lib"/aars/*/classes.jar "$lib"/aars/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$lib/classes" -x "META-INF/*" >/dev/null 2>&1
  done
  touch "$stamp"
fi

# The app's res, with the ids of the table defined and pinned at their values.
rm -rf "$t/res" && cp -r src/main/res "$t/res"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \(0x7f09[0-9a-f]*\);.*/  <item type="id" name="\1"\/><public type="id" name="\1" id="\2"\/>/p' "$table/R\$id.java"
  type=
  while read -r line; do
    case "$line" in
      *"static final class "*) type=$(echo "$line" | sed 's/.*class \([a-z]*\).*/\1/') ;;
      *"static final int "*)
        name=$(echo "$line" | sed 's/.*int \([A-Za-z0-9_]*\) = .*/\1/')
        id=$(printf '0x%08x' "$(echo "$line" | sed 's/.*= \([0-9]*\);.*/\1/')")
        if ls "$t"/res/"$type"*/"$name".* >/dev/null 2>&1 || grep -qs "<$type name=\"$name\"" "$t"/res/values*/*.xml; then
          echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
        fi ;;
    esac
  done < "$table/R.java"
  echo '</resources>'
} > "$t/res/values/public_table.xml"

# One aapt run over the app's res and every library's res; R for the app and for each library package.
args=() packages=com.theartofdev.edmodo.cropper
for aar in "$lib"/aars/*/; do
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$t/res" "${args[@]}" -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zw.pis
PROPS
