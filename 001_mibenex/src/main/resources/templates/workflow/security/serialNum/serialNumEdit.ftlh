<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>流水号编辑</title></head>
<body>
<h3>流水号编辑</h3>
<p>当前用户：${currentUser.realName!}</p>
</body>
</html>
