#!/usr/bin/env bash
# Android side of the Maven build, run by exec-maven-plugin at generate-sources (NOTES: plain Maven has no AAR
# support): unzips each AAR (jetifying the four built on the old support library), patches what Debian's aapt 1
# rejects in their res, merges their classes into target/classes (test-only AARs into target/test-classes),
# makes R and the resource APK with aapt, writes Robolectric's test_config.properties, and remaps the Kotlin
# Android Extensions plugin for the plain Kotlin compiler.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
A=$T/aar
mkdir -p "$A" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/kae"

if [ ! -s "$T/tools.cp" ]; then
  mvn -q -f build/tools-pom.xml dependency:build-classpath -Dmdep.outputFile="$T/tools.cp"
fi
tools() { java -cp "$(cat "$T/tools.cp")" build/Tools.java "$@"; }

res_args=()
packages=()
# unpack AAR $1 into $A, merge its classes into $2
unpack() {
  local f=$1 out=$2 name d src
  name=$(echo "$f" | sed 's#.*/repository/##; s#/[^/]*$##; s#/#_#g')
  d=$A/$name
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"
    src=$f
    case $f in */com/roomorama/*|*/com/nispok/*|*/com/daimajia/*|*/com/etsy/*)
      src=$A/$name.jetified.aar
      tools jetify "$f" "$src" ;;
    esac
    unzip -q -o "$src" -d "$d"
    # Caldroid's onDetach nulls Fragment.mChildFragmentManager by reflection (a workaround for the old support
    # library); androidx's Fragment.performDetach uses that field next: drop the override, DialogFragment's runs
    case $f in */com/roomorama/*) tools drop "$d/classes.jar" com/roomorama/caldroid/CaldroidFragment onDetach ;; esac
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ ! -f "$out/.aar-$name" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$out" -x META-INF/MANIFEST.MF module-info.class 2>/dev/null || [ $? -eq 11 ]; fi
    done
    touch "$out/.aar-$name"
  fi
  if [ "$out" = "$T/classes" ]; then
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}

main_aars=$(tr ':' '\n' < "$T/aars-main.txt" | grep -v '^$' || true)
for f in $main_aars; do unpack "$f" "$T/classes"; done
for f in $(tr ':' '\n' < "$T/aars-test.txt" | grep -v '^$' || true); do
  grep -qxF "$f" <<< "$main_aars" || unpack "$f" "$T/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.eldadex.pupilpath$' | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.eldadex.pupilpath
PROPS

if [ ! -f "$T/kae/kotlin-android-extensions.jar" ]; then
  tools remap "$(tr ':' '\n' < "$T/tools.cp" | grep '/kotlin-android-extensions-')" "$T/kae/kotlin-android-extensions.jar"
fi
