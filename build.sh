#!/bin/bash
# Builds the app and runs its Robolectric tests; installs what the build needs where it is missing.
# Extra arguments go to Maven (for example: bash build.sh -Dtest=SplashActivityTest).
set -e
cd "$(dirname "$0")"
need=""
command -v aapt >/dev/null || need="$need aapt"
command -v unzip >/dev/null || need="$need unzip"
command -v mvn >/dev/null || need="$need maven"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
if [ -n "$need" ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need
fi
mvn -B -ntp test "$@"
