<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流水号列表</title></head>
<body>
<h3>流水号列表</h3>
<p>当前用户：${currentUser.realName!}</p>
</body>
</html>
