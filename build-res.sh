#!/usr/bin/env bash
# Prepares Android inputs for a plain-Maven build (run from exec-maven-plugin in generate-sources).
#  1. explodes every AAR copied to target/aars/{main,test} by maven-dependency-plugin
#  2. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. runs Debian's aapt (v1) over src/main/res + every AAR's res -> R.java files + target/resources.ap_
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
#  5. makes a self-signed TLS keystore/truststore + hosts file for the Volley test
set -euo pipefail
BASE="$(cd "$(dirname "$0")" && pwd)"
T="$BASE/target"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

explode() { # $1=aar $2=classes output dir ; echoes "<package> <resdir>" if the aar has resources
  local aar="$1" out="$2" d
  d="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>&1 | { grep -v '^caution: excluded filename not matched' || true; }
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    local pkg
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    echo "$pkg $d/res"
  fi
}

RES_ARGS=(); PKGS=()
shopt -s nullglob
for aar in "$T"/aars/main/*.aar; do
  info=$(explode "$aar" "$T/classes")
  if [ -n "$info" ]; then PKGS+=("${info%% *}"); RES_ARGS+=(-S "${info#* }"); fi
done
for aar in "$T"/aars/test/*.aar; do explode "$aar" "$T/test-classes" >/dev/null; done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.infosec.battery.oppo
PROPS

# TLS material + hosts file for the Volley test (JVM-level redirection only)
TLS="$T/test-tls"
if [ ! -f "$TLS/trust.p12" ]; then
  mkdir -p "$TLS"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.appcatalog.example" -ext "SAN=dns:api.appcatalog.example" \
    -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt 2>/dev/null
  keytool -exportcert -alias server -keystore "$TLS/server.p12" -storepass changeit -file "$TLS/server.cer" 2>/dev/null
  keytool -importcert -alias server -file "$TLS/server.cer" -keystore "$TLS/trust.p12" \
    -storetype PKCS12 -storepass changeit -noprompt 2>/dev/null
fi
printf '127.0.0.1 api.appcatalog.example\n127.0.0.1 localhost\n' > "$TLS/hosts"
echo "build-res.sh: ${#PKGS[@]} library res dirs, extra packages: $EXTRA"
