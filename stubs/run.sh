#!/bin/sh
# Starts the applet as its page would: builds the site (classes, page, login list) into
# target/classes, serves it on http://localhost:8000/, takes the warning mail on
# localhost:25 (Debian's python3-aiosmtpd prints it) and opens the page in the applet
# viewer of stubs/. Both servers stop when the viewer's window closes.
cd "$(dirname "$0")/.." || exit 1
mvn -q -B compile || exit 1
/usr/bin/python3 -m http.server 8000 --bind 127.0.0.1 --directory target/classes &
web=$!
/usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:25 -c aiosmtpd.handlers.Debugging &
mail=$!
sleep 1
java stubs/appletviewer.java http://localhost:8000/index.html
kill $web $mail
