#!/bin/bash
# The start command: launches the app (MainActivity) under Robolectric against the stand-in API
# server (stubs/server, in-process on a free loopback port) and reads commands on stdin:
#   screen | tap TEXT | type TEXT | type LABEL = TEXT | swipe TEXT | back | allow | deny | gps LAT LON [ACCURACY_M]
#   | fastag PLATE = AMOUNT PLAZA | wait SECONDS | shot FILE.png | relaunch | boot | quit
# It builds first when the test classes are missing (or with BUILD=1).
#   printf 'screen\nshot signin.png\nquit\n' | tools/start.sh
# The Google account the phone is signed in to: FAREWALA_GOOGLE_ACCOUNT="First Last <e-mail>".
# The phone's maker (Build.MANUFACTURER): FAREWALA_PHONE_MAKER, e.g. xiaomi.
cd "$(dirname "$0")/.."
if [ -n "$BUILD" ] || [ ! -f target/test-classes/in/alvedex/RunApp.class ] || [ ! -f target/test-classpath.txt ]; then
    mvn -B -q test-compile >&2 || exit 1
fi
exec java -Drobolectric.usePreinstrumentedJars=false \
     -Drobolectric.offline=true \
     -Drobolectric.dependency.dir="$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2" \
     -Dfarewala.google.account="${FAREWALA_GOOGLE_ACCOUNT:-Asha Rao <asha.rao@example.com>}" \
     -Dfarewala.phone.maker="${FAREWALA_PHONE_MAKER:-}" \
     -cp "$(cat target/test-classpath.txt)" in.alvedex.RunApp "$@"
