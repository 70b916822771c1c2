#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, makes R and the resource apk with
# Debian's aapt, tells Robolectric where they are, and makes the HTTPS stand-in's key, trust store
# and hosts file.  Usage: prepare.sh <target dir> <store password>
set -euo pipefail
target=$1
pw=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: where their classes go
  for aar in "$1"/*.aar; do
    if [ ! -e "$aar" ]; then continue; fi
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 rejects the short <id name=...> form
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}

unpack "$target/aars" "$target/classes"
res=(-S src/main/res)
packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
done
unpack "$target/test-aars" "$target/test-classes"

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/app-resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/app-resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.drivercustomerapp
EOF

# The SMS gateways and the payment API are served by stubs/standin/Gateways on this machine.
echo "127.0.0.1 sms-gateway.example sms.example api.waafi.com localhost" > "$target/hosts"
if [ ! -e "$target/stub-trust.p12" ]; then
  rm -f "$target/stub-server.p12"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext SAN=dns:sms-gateway.example,dns:sms.example,dns:api.waafi.com,dns:localhost,ip:127.0.0.1 \
    -keystore "$target/stub-server.p12" -storetype PKCS12 -storepass "$pw" 2>/dev/null
  keytool -exportcert -alias stub -keystore "$target/stub-server.p12" -storepass "$pw" -file "$target/stub.cer" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$target/stub.cer" -keystore "$target/stub-trust.p12" \
    -storetype PKCS12 -storepass "$pw" 2>/dev/null
fi
