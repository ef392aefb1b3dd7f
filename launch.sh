#!/bin/sh
# Starts the backend stand-in and the app's launcher activity under Robolectric, prints the screen's texts
# and (NATIVE graphics, the default) writes target/screen.png. Commands on standard input drive the app (see LaunchApp).
# usage: ./launch.sh [NATIVE|LEGACY]
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test
exec java -Djava.security.manager=allow -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 -Drobolectric.graphicsMode="${1:-NATIVE}" \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18089 \
  -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.brabefen.zhiancloud.LaunchApp
