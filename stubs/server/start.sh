#!/usr/bin/env bash
# Starts the stand-in server (Server.java, see there) unless it is already up. Makes, if missing,
# under target/stubs/ a self-signed certificate for every site name (server.p12), and the trust
# store the tests use (truststore.jks, password "changeit"); logs to target/stubs/server.log.
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
dir="$root/target/stubs"
mkdir -p "$dir"
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if up; then
    [ -f "$dir/truststore.jks" ] && exit 0
    echo "port 443 is taken but $dir/truststore.jks is gone: stop that server (pid in server.pid?) and rerun" >&2
    exit 1
fi
if [ ! -f "$dir/truststore.jks" ]; then
    rm -f "$dir/server.p12" "$dir/server.pem"
    keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=news-portal.example" \
        -ext "SAN=dns:news-portal.example,dns:newsportal.example,dns:newsfeed.example,dns:news-site.example,dns:www.googleapis.com" \
        -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit
    keytool -exportcert -rfc -alias stubs -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
    keytool -importcert -noprompt -alias stubs -file "$dir/server.pem" -storetype JKS \
        -keystore "$dir/truststore.jks" -storepass changeit
fi
nohup java "$root/stubs/server/Server.java" "$root/stubs/server/data.json" "$dir/server.p12" changeit \
    > "$dir/server.log" 2>&1 < /dev/null &
echo $! > "$dir/server.pid"
for _ in $(seq 60); do
    up && exit 0
    kill -0 "$(cat "$dir/server.pid")" 2>/dev/null || break
    sleep 1
done
echo "stand-in server did not start, see $dir/server.log" >&2
exit 1
