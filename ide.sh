#!/usr/bin/env bash
# ./ide.sh test: builds the plug-in, its stand-ins and the IDE, and runs the tests under Xvfb.
# ./ide.sh start [WORKSPACE]: starts the built IDE on a display (building it first if needed).
# Installs or fetches what is missing: xvfb, libgtk-3-0, Maven 3.9.16 and the Temurin 25 JDK's path.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v xvfb-run >/dev/null || ! dpkg -s libgtk-3-0 >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends xvfb xauth libgtk-3-0
fi
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
MVN=.mvn-dist/apache-maven-3.9.16/bin/mvn
if [ ! -x $MVN ]; then
  mkdir -p .mvn-dist
  (cd .mvn-dist && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.16:tar.gz:bin -DoutputDirectory=. && tar xzf apache-maven-3.9.16-bin.tar.gz)
fi
IDE=com.ibm.debug.pdt.sourceentrypoint.product/target/products/sourceentrypoint.ide/linux/gtk/$(uname -m)
case "${1:-test}" in
  test)
    xvfb-run -a -s "-screen 0 1280x1024x24" $MVN -B clean verify ;;
  start)
    [ -d "$IDE" ] || $MVN -B -q clean verify -DskipTests
    exec "$JAVA_HOME/bin/java" -jar "$IDE"/plugins/org.eclipse.equinox.launcher_*.jar -data "${2:-$HOME/sourceentrypoint-workspace}" ;;
esac
