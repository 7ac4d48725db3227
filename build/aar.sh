#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): unpacks the support library's aars that
# maven-dependency-plugin copied into target/aar (compile) and target/aar-test (test only), puts
# their classes on the class paths and makes R for the apps and every aar with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"
res=() pkgs=(in.seldeto.app.netlink in.seldeto.app.amoney in.seldeto.app.yashrecharge)
unpack() { # $1 aar, $2 classes folder
    local d="$T/aar-x/$(basename "$1" .aar)"
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$OLDPWD/$1")
    [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$OLDPWD/$d/classes.jar")
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j"); done
    return 0
}
for a in "$T"/aar/*.aar; do
    unpack "$a" "$T/classes"
    d="$T/aar-x/$(basename "$a" .aar)"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for a in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
