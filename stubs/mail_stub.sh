#!/usr/bin/env bash
# Stand-in for the SMTP server that 010's EmailSendTaskJob sends through (EmailUtil, settings mailHost/mailPort):
# serves GreenMail (com.icegreen:greenmail-standalone from Maven Central), an SMTP server that keeps what it
# receives, with its REST API showing the received messages (http://127.0.0.1:<api port>/api/user).
# Start: bash stubs/mail_stub.sh [smtp port] [api port]   (3025 and 18203 by default)
set -euo pipefail
cd "$(dirname "$0")"
version=1.6.15
jar=target/greenmail-standalone-$version.jar
[ -f "$jar" ] || mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:$version -DoutputDirectory=target
exec java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port="${1:-3025}" \
     -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port="${2:-18203}" -Dgreenmail.verbose -jar "$jar"
