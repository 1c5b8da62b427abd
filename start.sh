#!/usr/bin/env bash
# Builds the game, starts the score server stand-in and opens the game in MicroEmulator's window
# on a 240x320 screen; the stand-in stops when the emulator closes. Options given to this script
# go to the emulator (for instance --propertiesjad update.jad).
set -e
cd "$(dirname "$0")"
port=${SCORE_PORT:-8642}
mvn -B -q package -DskipTests dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target
java stubs/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
# The game's classes load through the system class loader: the emulator's own MIDlet class
# loader would also rewrite the JDK's SAX classes that StatusParser uses, and fails on them.
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp target/stack-game-3.0.0.jar:target/microemulator-2.0.4.jar \
  org.microemu.app.Main --usesystemclassloader --resizableDevice 240 320 "$@" app.StartMidlet
