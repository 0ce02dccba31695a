#!/usr/bin/env bash
# Stand-in for the maker's backend: compiles stubs/server/src (JDK + Gson) into target/stub-server
# and runs stub.server.StubServer on 127.0.0.1:443 (HTTPS) and :80 (HTTP), and the grievance chat's
# socket.io server on 127.0.0.2:443.
#   run.sh               run in the foreground (Ctrl-C stops it)
#   run.sh --background  start detached, wait until port 443 answers, print the pid
#   run.sh --stop        stop the server that --background started (pid file)
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(cd "$HERE/../.." && pwd)"
OUT="$ROOT/target/stub-server"
PID_FILE="$ROOT/target/stub-server.pid"
M2="$HOME/.m2/repository"
GSON="$M2/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
# the grievance chat's socket.io server (netty-socketio) and what it needs
SOCKETIO_JARS=(
    "com/corundumstudio/socketio/netty-socketio/2.0.12/netty-socketio-2.0.12.jar"
    "org/slf4j/slf4j-api/2.0.16/slf4j-api-2.0.16.jar"
    "com/fasterxml/jackson/core/jackson-core/2.18.1/jackson-core-2.18.1.jar"
    "com/fasterxml/jackson/core/jackson-databind/2.18.1/jackson-databind-2.18.1.jar"
    "com/fasterxml/jackson/core/jackson-annotations/2.18.1/jackson-annotations-2.18.1.jar"
)
for m in buffer common transport resolver handler codec-http codec transport-native-unix-common; do
    SOCKETIO_JARS+=("io/netty/netty-$m/4.1.114.Final/netty-$m-4.1.114.Final.jar")
done

if [ "${1:-}" = "--stop" ]; then
    if [ -f "$PID_FILE" ] && kill "$(cat "$PID_FILE")" 2>/dev/null; then
        echo "stub server stopped (pid $(cat "$PID_FILE"))"
    else
        echo "no stub server started by run.sh is running"
    fi
    rm -f "$PID_FILE"
    exit 0
fi

if [ ! -f "$GSON" ]; then
    mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
fi
if [ ! -f "$M2/${SOCKETIO_JARS[0]}" ]; then
    mvn -q dependency:get -Dartifact=com.corundumstudio.socketio:netty-socketio:2.0.12
fi
CP="$GSON"
for j in "${SOCKETIO_JARS[@]}"; do CP="$CP:$M2/$j"; done
mkdir -p "$OUT"
javac -d "$OUT" -cp "$CP" "$HERE"/src/stub/server/*.java
CMD=(java -Djava.awt.headless=true -Dstub.server.dir="$HERE" -cp "$OUT:$CP" stub.server.StubServer)

if [ "${1:-}" = "--background" ]; then
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
        echo "something already listens on 127.0.0.1:443; not starting another server"
        exit 0
    fi
    nohup setsid "${CMD[@]}" > "$ROOT/target/stub-server.log" 2>&1 < /dev/null &
    echo $! > "$PID_FILE"
    for _ in $(seq 1 100); do
        if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
            echo "stub server running (pid $(cat "$PID_FILE")), log: target/stub-server.log"
            exit 0
        fi
        if ! kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
            cat "$ROOT/target/stub-server.log"
            echo "stub server failed to start" >&2
            exit 1
        fi
        sleep 0.2
    done
    echo "stub server did not answer on 127.0.0.1:443" >&2
    exit 1
fi
exec "${CMD[@]}"
